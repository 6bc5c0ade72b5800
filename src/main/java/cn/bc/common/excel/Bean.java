package cn.bc.common.excel;

/**
 * 导入表对应的类，其类名用在xml配置的bean的class中
 */
public class Bean {
}
