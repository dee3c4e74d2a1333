/*
 * Holds one saved payment card as Gson reads it from JSON under the id, last_4, exp_month,
 * exp_year, _cvv and brand keys, plus a local selected flag that callers change through
 * setSelected. Equality and hashing both cover all seven fields, selection included, so the same
 * card compares unequal to itself once one copy is selected.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExpressCardModel : Serializable {

    @Expose
    @SerializedName("id")
    private var cardId: String? = null


    public fun getBrand(): String? {
        return brand
    }

    public fun getLast4(): String? {
        return last4
    }

    public fun getCardId(): String? {
        return cardId
    }

    public fun isSelected(): Boolean {
        return selected
    }

    public fun setSelected(selected: Boolean) {
        this.selected = selected
    }
    @Expose
    @SerializedName("last_4")
    private var last4: String? = null

    @Expose
    @SerializedName("exp_month")
    private var expiryMonth: String? = null

    @Expose
    @SerializedName("exp_year")
    private var expiryYear: String? = null

    @Expose
    @SerializedName("_cvv")
    private var cvv: String? = null

    @Expose
    @SerializedName("brand")
    private var brand: String? = null
    @SerializedName("")
    private var selected = false


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExpressCardModel) return false

        if (cardId != other.cardId) return false
        if (last4 != other.last4) return false
        if (expiryMonth != other.expiryMonth) return false
        if (expiryYear != other.expiryYear) return false
        if (cvv != other.cvv) return false
        if (brand != other.brand) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * Folds the same fields equals compares with the usual multiplier of 31, so equal cards get
     * equal hashes; hashCode on a null String? uses Kotlin's nullable extension, which gives 0, so
     * an absent field adds nothing before the next multiply.
     */
    override fun hashCode(): Int {
        var hash = cardId.hashCode()
        hash = 31 * hash + last4.hashCode()
        hash = 31 * hash + expiryMonth.hashCode()
        hash = 31 * hash + expiryYear.hashCode()
        hash = 31 * hash + cvv.hashCode()
        hash = 31 * hash + brand.hashCode()
        // The flag goes in last as 1 or 0, e.g. a running value h becomes 31*h+1 when selected and
        // 31*h when not.
        hash = 31 * hash + if (selected) 1 else 0
        return hash
    }

    override fun toString(): String {
        return "ExpressCardModel(pCardId=$cardId, last4=$last4, expiryMonth=$expiryMonth, expiryYear=$expiryYear, _cvv=$cvv, brand=$brand, selected=$selected)"
    }
}
