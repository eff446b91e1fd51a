/*
 * Checks how UserExportPluginUtil merges export plugins from several sources into one list. Every
 * test plugin extends A, whose afterLoadUserPlugin records its simple name in LOADED. So LOADED
 * shows which plugins fired and in what order, while the returned list shows what survives; F uses
 * the event to drop D.
 */
package kd.hr.expt.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.expt.common.plugin.AfterLoadUserPluginEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

class UserExportPluginUtilTest {

    private static final List<String> LOADED = new ArrayList<>();
    /**
     * Prefix for the nested classes' binary names, e.g. P + "B" names UserExportPluginUtilTest$B.
     */
    private static final String P = UserExportPluginUtilTest.class.getName() + "$";

    public static class A implements HRExportPlugin {
        public void afterLoadUserPlugin(AfterLoadUserPluginEventArgs args) {
            LOADED.add(getClass().getSimpleName());
        }
    }

    public static class B extends A {
    }

    public static class C extends A {
    }

    public static class D extends A {
    }

    public static class E extends A {
    }

    /** Drops D from the plugins that are returned. */
    public static class F extends A {
        public void afterLoadUserPlugin(AfterLoadUserPluginEventArgs args) {
            super.afterLoadUserPlugin(args);
            args.getUserPlugin().removeIf(plugin -> plugin instanceof D);
        }
    }

    private static List<String> names(List<HRExportPlugin> plugins) {
        return plugins.stream().map(plugin -> plugin.getClass().getSimpleName()).collect(Collectors.toList());
    }

    @Test
    void mergesSourcesInOrderFirstNameWins() {
        // Registers B as a default plugin for e_merge with an empty tmpltype, which matches
        // whether or not a template is given.
        DynamicObject row = new DynamicObject("hies_defaultplugin");
        row.set("entity.number", "e_merge");
        row.set("tmpltype", "");
        row.set("classname", P + "B");
        row.set("enable", "1");
        SaveServiceHelper.save(new DynamicObject[] {row});
        // Global plugins: A enabled, E disabled, and a class name that does not exist.
        System.setProperty("hies.export.globalplugins", "[{\"ClassName\":\"" + P + "A\",\"Enabled\":true},"
            + "{\"ClassName\":\"" + P + "E\",\"Enabled\":false},{\"ClassName\":\"no.such.Plugin\",\"Enabled\":true}]");
        try {
            // Sources: operation string C, A and @-prefixed D; JSON list F and B; list plugin
            // instance E; entity e_merge.
            List<HRExportPlugin> plugins = UserExportPluginUtil.getHRExportPlugin(P + "C," + P + "A,@" + P + "D",
                "[{\"ClassName\":\"" + P + "F\",\"Enabled\":true},{\"ClassName\":\"" + P + "B\",\"Enabled\":true}]",
                List.of(new E()), null, new ConcurrentHashMap<>(), List.of("e_merge"), null);
            // Each plugin fires once although A and B appear in several sources. E still comes in
            // as a list plugin despite being disabled globally, and the unknown class causes no
            // failure.
            assertEquals(List.of("A", "B", "C", "D", "E", "F"), LOADED);
            // D fired but is absent from the result because F removed it.
            assertEquals(List.of("A", "B", "C", "E", "F"), names(plugins));
        } finally {
            System.clearProperty("hies.export.globalplugins");
        }
    }

    @Test
    void listPluginsAreExportPluginsOnly() {
        // An empty list yields null; java.util.ArrayList is dropped as a non-plugin, and the @
        // prefix is accepted.
        assertNull(UserExportPluginUtil.getListPlugin(List.of()));
        assertEquals(List.of("A", "C"), names(UserExportPluginUtil.getListPlugin(
            List.of(P + "A", "java.util.ArrayList", "@" + P + "C"))));
    }
}
