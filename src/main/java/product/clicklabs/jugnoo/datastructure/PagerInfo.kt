package product.clicklabs.jugnoo.datastructure

import com.google.gson.annotations.SerializedName

/**
 * One page of the tutorial pager, as the server sends it.
 */
class PagerInfo {

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("text")
    var text: String? = null
        private set
}
