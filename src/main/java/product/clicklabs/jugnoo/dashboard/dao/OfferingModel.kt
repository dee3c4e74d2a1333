/*
 * Data for one dashboard tile: a menu tag name plus resource ids for title, subtitle and
 * background, exposed through read-only getters.
 */
package product.clicklabs.jugnoo.dashboard.dao

data class OfferingModel(
    var mTag:String,
    var mTitle : Int,
    var mSubTitle: Int,
    var mBackGroundImage: Int,
    var mIsActive:Boolean
){
    val tag:String
    get() = mTag

    val title:Int
    get() = mTitle

    val subTitle:Int
    get() = mSubTitle

    val backgroundImage:Int
    get() = mBackGroundImage

}
