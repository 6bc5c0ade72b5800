/*
 * Plain bean for the Hibernate tests: name and age are what the queries filter and sort on, id is
 * read back after a save, and manager links one person to another for sorting through an
 * association.
 */
package cn.bc.common.dao.impl;

/**
 * Test entity mapped by Person.hbm.xml.
 */
public class Person {
	private Long id;
	private String name;
	private Integer age;
	private Person manager;

	public Person() {
	}

	public Person(String name, Integer age) {
		this.name = name;
		this.age = age;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Person getManager() {
		return manager;
	}

	public void setManager(Person manager) {
		this.manager = manager;
	}
}
