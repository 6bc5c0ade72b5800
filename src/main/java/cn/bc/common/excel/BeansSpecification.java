/*
 * Holds the bean configurations parsed from an XML stream and finds them by class name.
 * getInstance parses the given stream again on every call and keeps the latest result in a shared
 * static field.
 */
package cn.bc.common.excel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BeansSpecification {
  /**
   * The configuration last parsed.
   */
  private static BeansSpecification instance=null;
  /**
   * 从xml流解析配置，每次调用都解析所给的流
   */
  public static BeansSpecification getInstance(InputStream xmlStream){
    instance = BeansSpecificationUtil.getBeans(xmlStream);
    return instance;
  }
  private List<BeanSpecification> beans=new ArrayList<BeanSpecification>();
  public  List<BeanSpecification> getBeans(){
    return this.beans;
  }
  
  public void addBean(BeanSpecification bean){
    beans.add(bean);
  }
  
  /**
   * Same as getBeanByClassName; returns null when nothing matches.
   */
  public BeanSpecification getBean(String className){
    for(BeanSpecification bean:beans){
      if(bean.getClassName().equals(className)){
        return bean;
      }
    }
    return null;
  }
  
  /**
   * Scans the beans in insertion order and returns the first whose class name equals the argument,
   * so with duplicate class names the later entries are never returned.
   */
  public BeanSpecification getBeanByClassName(String className){
    for(BeanSpecification bean:beans){
      if(bean.getClassName().equals(className)){
        return bean;
      }
    }
    return null;
  }
}
