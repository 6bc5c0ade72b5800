package cn.bc.common.dao;

import java.util.Locale;

/**
 * ApplicationResourceDao.java ApplicationResourceBundle的Dao接口
 *
 */
public interface ApplicationResourceDao {

    /**
     * 获取本地化语言的具体信息
     * @param languangeNumber "zh" "zh_CN"  "en" 等等
     * @param key 获得的资源文件key
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(String languangeNumber, String key) throws Exception;
    /**
     * 获得语言的具体信息
     * @param local  Locale.SIMPLIFIED_CHINESE    Locale.ENGLISH
     * @param key  获得的资源文件key  
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(Locale local, String key) throws Exception;
    /**
     * 获得语言的具体信息
     * @param local  Locale.SIMPLIFIED_CHINESE    Locale.ENGLISH
     * @param key key  获得的资源文件key
     * @param paraObjs 替换资源文件中关于的信息 如 "yyyy-MM-dd HH:mm"
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(Locale local, String key,Object[] paraObjs) throws Exception;
    /**
     * 获得语言的具体信息
     * @param languangeNumber  "zh" "zh_CN"  "en" 等等
     * @param key key  获得的资源文件key
     * @param paraObjs 替换资源文件中关于的信息 如 "yyyy-MM-dd HH:mm"
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(String languangeNumber, String key, Object[] paraObjs) throws Exception;
}
