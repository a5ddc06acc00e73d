/*
 * Bean for binding tests: the no-arg constructor and setters let JSON fill name and amount, while
 * created has only a getter and is set through the three-argument constructor.
 */
package com.elrevio.common;

import java.util.Date;

/**
 * A plain bean for the tests that convert JSON or export CSV.
 */
public class TestBean {
	private String name;
	private Integer amount;
	private Date created;

	public TestBean() {
	}

	public TestBean(String name, Integer amount, Date created) {
		this.name = name;
		this.amount = amount;
		this.created = created;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Date getCreated() {
		return created;
	}
}
