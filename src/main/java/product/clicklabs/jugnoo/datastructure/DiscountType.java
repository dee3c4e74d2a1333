package product.clicklabs.jugnoo.datastructure;

/**
 * An amount taken off an order, labelled by what gave it (a masked card); two are equal when
 * their label and id are, so their amounts can be added up.
 */
public class DiscountType {

	public String name;
	public double discount;
	public String id;

	public DiscountType(String name, double discount, String id) {
		this.name = name;
		this.discount = discount;
		this.id = id;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DiscountType)) {
			return false;
		}
		DiscountType other = (DiscountType) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
	}
}
