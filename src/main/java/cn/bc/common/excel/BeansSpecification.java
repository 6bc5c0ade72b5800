package cn.bc.common.excel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BeansSpecification {
  /**
   * The parsed configuration is cached in this static field for the whole JVM, so a later call
   * with a different stream still returns the first result.
   */
  private static BeansSpecification instance=null;
  /**
   * 从xml流解析配置，只在首次调用时解析，之后返回同一实例
   */
  public static BeansSpecification getInstance(InputStream xmlStream){
    if(instance==null){
      instance = BeansSpecificationUtil.getBeans(xmlStream);
    }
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
   * Despite the parameter name, this matches against the class name exactly as getBeanByClassName
   * does; returns null when nothing matches.
   */
  public BeanSpecification getBean(String fileName){
    for(BeanSpecification bean:beans){
      if(bean.getClassName().equals(fileName)){
        return bean;
      }
    }
    return null;
  }
  
  public BeanSpecification getBeanByClassName(String className){
    for(BeanSpecification bean:beans){
      if(bean.getClassName().equals(className)){
        return bean;
      }
    }
    return null;
  }
}
