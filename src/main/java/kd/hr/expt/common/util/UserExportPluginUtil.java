/*
 * Builds the ordered list of HRExportPlugin instances used by an export. Class names come from
 * five sources and are merged in this order: enabled global plugins, default plugins for the
 * entities and template, comma-separated operation plugins, already-built list plugin instances,
 * and enabled template plugins. The first occurrence of a class name wins. Names starting with "@"
 * become script proxies, and all others are created through TypesContainer. Once loading is done,
 * an "afterLoadUserPlugin" event is fired on the loaded plugins before the list is returned.
 */
package kd.hr.expt.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.script.ProjectInitializerManager;
import kd.bos.util.CollectionUtils;
import kd.hr.expt.business.DefaultExportPluginService;
import kd.hr.expt.common.plugin.AfterLoadUserPluginEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.expt.common.plugin.UserExportPluginEngine;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.sdk.kingscript.host.ScriptProxyFactory;

public class UserExportPluginUtil {

    private static final Log logger = LogFactory.getLog(UserExportPluginUtil.class);

    /**
     * 获取插件
     * @param opPlugins action中的插件，可空
     * @param tplPlugins 模板中的插件，可空
     * @param listPlugins 过滤列表数据插件，可空
     * @param entitys 实体标识
     * @return 插件实例集合
     */
    public static List<HRExportPlugin> getHRExportPlugin(String opPlugins, String tplPlugins, List<HRExportPlugin> listPlugins, String
            extParams,  ConcurrentHashMap<String, Object> customParams, List<String> entitys, DynamicObject templateData) {
        // 查询默认插件
        List<String> defaultPlugins =  DefaultExportPluginService.getDefaultPlugins(entitys, templateData);
        logger.info("getHRExportPlugin_entitys:{} defaultPlugins:{}", entitys, defaultPlugins);
        // Global plugins are read from HIESUtil. The merge order inside initPlugin is the order in
        // which plugins later receive events.
        List<HRExportPlugin> userPluginInstances = initPlugin(HIESUtil.getGlobalPlugins(), defaultPlugins, opPlugins, tplPlugins, listPlugins, HRExportPlugin.class);

        //如果当前用户自定义插件不为空，触发事件，把用户自定义插件传过去，借以改变用户自定义插件内容
        if (CollectionUtils.isNotEmpty(userPluginInstances)) {
            // The engine is handed a separate copy of the list, while the event args hold the list
            // that is returned. Handlers can therefore change the returned list, and the set of
            // plugins receiving this event stays the one loaded here.
            List<HRExportPlugin> copyUserPluginInstances = userPluginInstances.stream().collect(Collectors.toList());
            AfterLoadUserPluginEventArgs afterLoadPluginEventArgs = new AfterLoadUserPluginEventArgs(extParams, customParams);
            afterLoadPluginEventArgs.setUserPlugin(userPluginInstances);//一开始直接赋值为当前用户自定义的插件
            UserExportPluginEngine.fireUserPluginEvent(copyUserPluginInstances, "afterLoadUserPlugin", afterLoadPluginEventArgs);
        }
        MethodUtil.printPlugins(userPluginInstances);
        return userPluginInstances;
    }

    /**
     * Turns class paths into plugin instances without the de-duplication or error handling of
     * setPluginInstance. It returns null, not an empty list, for null or empty input, and drops
     * objects that are not HRExportPlugin.
     */
    public static List<HRExportPlugin> getListPlugin(List<String> plugins) {
        if (CollectionUtils.isEmpty(plugins)) {
            return null;
        }
        List<HRExportPlugin> list = new ArrayList<>(plugins.size());
        plugins.forEach(classPath -> {
            Object instance = null;
            // A leading "@" marks a script plugin. It is created as a proxy whose debug setting is
            // looked up per engine name.
            if (classPath.startsWith("@")) {
                instance = ScriptProxyFactory.createPluginProxy(classPath,
                    s -> ProjectInitializerManager.getEngineAutoDebug(s));
            } else {
                instance = TypesContainer.createInstance(classPath);
            }
            if (instance instanceof HRExportPlugin) {
                list.add((HRExportPlugin)instance);
            }
        });
        return list;
    }

    /**
     * 初始化插件
     * @param globalPlugins 全局插件
     * @param defaultPlugins 默认插件
     * @param opPlugins action中的插件，可空
     * @param tplPlugins 模板中的插件，可空
     * @param listPlugins 过滤列表数据插件，可空
     * @param cls 类
     * @return 插件集合
     * @param <T> 泛型
     */
    private static <T> List<T> initPlugin(String globalPlugins, List<String> defaultPlugins,
        String opPlugins, String tplPlugins, List<T> listPlugins, Class<T> cls) {
        // Two parallel lists are kept: the instances in load order, and the class names already
        // claimed. Every source checks the names list, so a class loaded from an earlier source is
        // never added again.
        List<T> userPluginInstances = new LinkedList<>();
        List<String> userPluginClassList = new LinkedList<>();

        if (StringUtils.isNotEmpty(globalPlugins)) {
            JSONArray jsonArray = JSONObject.parseArray(globalPlugins);
            // Only entries whose "Enabled" flag is true are loaded, so entries without the flag
            // are skipped. Repeated class names within this array collapse to one through
            // distinct().
            jsonArray.stream().map(obj -> (JSONObject)obj).filter(jsonObject -> jsonObject.getBooleanValue("Enabled"))
                .map(jsonObject -> jsonObject.getString("ClassName")).distinct().forEach(
                classPath -> setPluginInstance(userPluginInstances, userPluginClassList, classPath, cls));
        }

        if (CollectionUtils.isNotEmpty(defaultPlugins)) {
            defaultPlugins.forEach(
                classPath -> setPluginInstance(userPluginInstances, userPluginClassList, classPath, cls));
        }

        if (StringUtils.isNotEmpty(opPlugins)) {
            // Operation plugins arrive as one comma-separated string. For example, "a.B,a.B,c.D"
            // leads to two instantiation attempts, a.B and c.D.
            Arrays.stream(opPlugins.split(",")).distinct().forEach(
                classPath -> setPluginInstance(userPluginInstances, userPluginClassList, classPath, cls));
        }

        if (HRCollUtil.isNotEmpty(listPlugins)) {
            listPlugins.forEach(plugin -> {
                // Already-built instances are keyed by canonical class name. An instance whose
                // class name was claimed by an earlier source is dropped, and later template
                // entries with the same name are skipped.
                String className = plugin.getClass().getCanonicalName();
                if (userPluginClassList.contains(className)) {
                    return;
                }
                userPluginClassList.add(className);
                userPluginInstances.add(plugin);
            });
        }

        //加入模板中的插件
        if (StringUtils.isNotEmpty(tplPlugins)) {
            // Template plugins are merged last, so a class that is also named in any earlier
            // source keeps its earlier position in the list.
            JSONArray jsonArray = JSONObject.parseArray(tplPlugins);
            jsonArray.stream().map(obj -> (JSONObject)obj).filter(jsonObject -> jsonObject.getBooleanValue("Enabled"))
                .map(jsonObject -> jsonObject.getString("ClassName")).distinct()
                .forEach(classPath -> setPluginInstance(
                    userPluginInstances, userPluginClassList, classPath, cls));
        }

        return userPluginInstances;
    }

    private static <T> void setPluginInstance(List<T> userPluginInstances, List<String> userPluginClassList,
        String classPath, Class<T> cls) {
        if (StringUtils.isEmpty(classPath)) {
            return;
        }
        if (userPluginClassList.contains(classPath)) {
            return;
        }
        // The name is claimed before instantiation. A class that fails to load is therefore logged
        // once and not retried when a later source names it again.
        userPluginClassList.add(classPath);
        try {
            Object instance = null;
            if (classPath.startsWith("@")) {
                instance = ScriptProxyFactory.createPluginProxy(classPath,
                    s -> ProjectInitializerManager.getEngineAutoDebug(s));
            } else {
                instance = TypesContainer.createInstance(classPath);
            }
            // An instance is kept only when the requested type has the simple name of
            // HRExportPlugin and the object implements it. Any other cls yields no instances.
            if (cls.getSimpleName().equalsIgnoreCase(HRExportPlugin.class.getSimpleName())
                && instance instanceof HRExportPlugin) {
                userPluginInstances.add((T)instance);
            }
        } catch (Throwable ex) {
            // Throwable is caught so that one plugin failing to instantiate does not stop the
            // remaining class names from loading.
            logger.error("setPluginInstances {} createInstance error.", classPath, ex);
        }
    }
}
