/*
 * Gson model for a tutorial reply, reading the "data" array into pagerInfoList.
 */
package product.clicklabs.jugnoo.datastructure

import com.google.gson.annotations.SerializedName
import com.mimevo.feed.models.FeedCommonResponse

class TutorialDataResponse : FeedCommonResponse() {

    @SerializedName("data")
    var pagerInfoList: List<PagerInfo>? = null
        /**
         * The setter is private so that only deserialization fills the list; it stays null when
         * "data" is absent.
         */
        private set

}
