package product.clicklabs.jugnoo.datastructure

/**
 * One page of the tutorial pager, as the server sends it.
 */
class PagerInfo
