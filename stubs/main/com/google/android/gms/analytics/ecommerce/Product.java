// Stand-in for Google Analytics' ecommerce Product (play-services-analytics), which no registry
// this project reaches serves: only the setters the app calls; it keeps the values and prints them.
package com.google.android.gms.analytics.ecommerce;

public class Product {

	private String category, id, name;
	private double price;
	private int quantity;

	public Product setCategory(String category) {
		this.category = category;
		return this;
	}

	public Product setId(String id) {
		this.id = id;
		return this;
	}

	public Product setName(String name) {
		this.name = name;
		return this;
	}

	public Product setPrice(double price) {
		this.price = price;
		return this;
	}

	public Product setQuantity(int quantity) {
		this.quantity = quantity;
		return this;
	}

	@Override
	public String toString() {
		return "Product{id=" + id + ", name=" + name + ", category=" + category + ", price=" + price + ", quantity=" + quantity + "}";
	}
}
