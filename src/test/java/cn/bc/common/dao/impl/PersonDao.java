package cn.bc.common.dao.impl;

/**
 * A DAO as a user of the library writes one.
 */
public class PersonDao extends BaseHibernateDao<Person> {
}
