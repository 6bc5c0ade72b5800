/*
 * Looks up localized strings from ResourceBundles listed in resourceFileList as
 * "language:bundleName" entries. The first lookup runs init, which loads each bundle into
 * resourceHashTh under its lower-cased language key; later lookups only read that table. The
 * Locale overloads build the key as language or language_country. The paraObjs overloads pass the
 * found text through MessageFormat. Set resourceFileList before the first lookup, because entries
 * added after init are not loaded.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.ApplicationResourceDao;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ApplicationResourceDaoImpl implements ApplicationResourceDao {

    private boolean inited = false;

    private Hashtable resourceHashTh = new Hashtable();

    private List resourceFileList;

    public List getResourceFileList() {
        return resourceFileList;
    }

    public void setResourceFileList(List resourceFileList) {
        this.resourceFileList = resourceFileList;
    }

    
    private synchronized void init() throws Exception{
        if (!inited) {
            // A null list still marks init as done with an empty table, so every lookup then
            // returns null.
            for (int i = 0; resourceFileList != null
                    && i < resourceFileList.size(); i++) {

                String str = (String) resourceFileList.get(i);
                // "zh_cn:ApplicationResource_zh_CN" gives key "zh_cn" and bundle
                // "ApplicationResource_zh_CN". An entry with no colon or with more than one colon
                // throws here. inited then stays false, so the next lookup retries the whole list.
                String[] strArray = str.split(":");
                if (strArray.length != 2) {
                    throw new Exception("invalid resourceFile:"
                            + str);
                }

                String languangeNumber = strArray[0];
                String resourceFile = strArray[1];
                // Uses the default Locale and throws MissingResourceException when the bundle
                // cannot be found.
                ResourceBundle resource = ResourceBundle.getBundle(resourceFile);
                resourceHashTh.put(languangeNumber.toLowerCase(), resource);
            }
            inited = true;
        }
    }

    /**
     * 根据languangeNumber 获得资源文件
     * @param languangeNumber
     * @return
     * @throws Exception
     */
    private ResourceBundle getResourceBundle(String languangeNumber) throws Exception{
        // The check is repeated inside the synchronized init, so two threads that both pass here
        // do not load the list twice.
        if(!inited){
            init();
        }
        return (ResourceBundle) resourceHashTh.get(languangeNumber);
    }

    /**
     * 获取本地化语言的具体信息
     * @param languangeNumber "zh" "zh_CN"  "en" 等等
     * @param key 获得的资源文件key
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(String languangeNumber, String key) throws Exception {
        // Lower-casing matches the keys stored by init. A null languangeNumber throws
        // NullPointerException, and a key missing from the bundle makes ResourceBundle.getString
        // throw.
        ResourceBundle resource = getResourceBundle(languangeNumber.toLowerCase());
        if (resource == null || key == null) {
            return null;
        }
        return resource.getString(key);
    }

    public String getString(Locale locale, String key) throws Exception {

        // Locale.SIMPLIFIED_CHINESE has country "CN", so it yields "zh_CN", which becomes "zh_cn";
        // Locale.ENGLISH has an empty country, so it yields "en".
        if (locale.getCountry() == null || locale.getCountry().length() == 0) {
            return getString(locale.getLanguage(), key);
        } else {
            return getString(locale.getLanguage() + "_" + locale.getCountry(), key);
        }
    }

    public static void main(String[] args) {
        try {
            String str = "";
            ApplicationResourceDaoImpl applicationResourceDaoImpl = new ApplicationResourceDaoImpl();
            applicationResourceDaoImpl.setResourceFileList(new ArrayList());
            applicationResourceDaoImpl.getResourceFileList().add(
                    "zh_cn:ApplicationResource_zh_CN");
            applicationResourceDaoImpl.getResourceFileList().add(
                    "en:ApplicationResource_en");
            
            str = applicationResourceDaoImpl.getString(Locale.SIMPLIFIED_CHINESE,
                    "sec.user_name");
            System.out.println(str);

            str = applicationResourceDaoImpl.getString(Locale.ENGLISH,
                    "sec.user_name");
            System.out.println(str);
            // Locale upper-cases the country to "CN", so this locale also resolves to the "zh_cn"
            // bundle.
            Locale locale = new Locale("zh", "cn", "");
            for(int i=0;i<1000;i++){
            str = applicationResourceDaoImpl.getString(locale, "sec.user_name");
            System.out.println(str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获得语言的具体信息
     * @param local  Locale.SIMPLIFIED_CHINESE    Locale.ENGLISH
     * @param key  获得的资源文件key  
     * @param paraObjs 替换资源文件中关于的信息 如 "yyyy-MM-dd HH:mm"
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(Locale local, String key, Object[] paraObjs) throws Exception {
        String message = getString(local, key);
        if (message != null) {
            // The stored text acts as the pattern, so placeholders such as {0} are filled from
            // paraObjs in order.
            MessageFormat mf = new MessageFormat(message);
            message = mf.format(paraObjs);
        }
        return message;
    }

    /**
     * 获得语言的具体信息
     * @param languangeNumber  "zh" "zh_CN"  "en" 等等
     * @param key key  获得的资源文件key
     * @param paraObjs 替换资源文件中关于的信息 如 "yyyy-MM-dd HH:mm"
     * @return 返回的信息是key所对应的信息
     * @throws Exception
     */
    public String getString(String languangeNumber, String key, Object[] paraObjs)
            throws Exception {
        String message = getString(languangeNumber, key);
        if (message != null) {
            MessageFormat mf = new MessageFormat(message);
            message = mf.format(paraObjs);
        }
        return message;
    }
}
