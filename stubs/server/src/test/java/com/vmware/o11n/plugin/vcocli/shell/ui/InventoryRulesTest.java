package com.vmware.o11n.plugin.vcocli.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.o11n.sdk.rest.client.DefaultVcoSessionFactory;
import com.vmware.o11n.sdk.rest.client.authentication.UsernamePasswordAuthentication;
import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;
import com.vmware.o11n.sdk.rest.client.stubs.Link;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Inventory items as the REST client reads them from JSON. */
public class InventoryRulesTest {

    private static InventoryItem item(String json) throws Exception {
        return new ObjectMapper().readValue(json.replace('\'', '"'), InventoryItem.class);
    }

    @Test
    public void finderTakesPluginFromHrefAndNameFromDisplayNameThenName() throws Exception {
        FinderModel finder = new FinderModel();
        assertEquals("", finder.getPlugin());
        assertEquals("loading", finder.getName());

        finder.setItem(item("{'href':'https://h:8281/api/inventory/vc/VirtualMachine/vm-1/','relations':{'link':[]},'attributes':{'attribute':["
                + "{'name':'@type','value':'VirtualMachine'},{'name':'dunesId','value':'vm-1'},{'name':'name','value':'web'}]}}"));
        assertEquals("vc", finder.getPlugin());
        assertEquals("web", finder.getName());
        assertEquals("Server.findForType('vc:VirtualMachine', 'vm-1')", finder.getJavascript());

        finder.setItem(item("{'href':'https://h:8281/api/inventory/cli/','relations':{'link':[]},'attributes':{'attribute':["
                + "{'name':'name','value':'cli'},{'name':'displayName','value':'CLI sessions'}]}}"));
        assertEquals("cli", finder.getPlugin());
        assertEquals("CLI sessions", finder.getName());
    }

    @Test
    public void stripLinksKeepsDownLinksOutsideSystemInOrder() throws Exception {
        InventoryItem item = item("{'relations':{'link':[{'rel':'up','href':'https://h/api/inventory/'},"
                + "{'rel':'down','href':'https://h/api/inventory/b/'},{'rel':'down','href':'https://h/api/inventory/System/'},"
                + "{'rel':'add','href':'https://h/api/inventory/x/'},{'rel':'down','href':'https://h/api/inventory/c/'}]}}");
        assertSame(item, InventoryTreeDataModel.stripLinks(item));
        List<String> hrefs = new ArrayList<>();
        for (Link link : item.getRelations().getLink()) {
            hrefs.add(link.getHref());
        }
        assertEquals(Arrays.asList("https://h/api/inventory/b/", "https://h/api/inventory/c/"), hrefs);
    }

    @Test
    public void failedChildFetchLeavesTheChildToLoadAgain() throws Exception {
        FinderModel root = new FinderModel();
        root.setItem(item("{'relations':{'link':[{'rel':'down','href':'https://localhost:1/api/inventory/cli/'}]}}"));
        InventoryTreeDataModel model = new InventoryTreeDataModel(root, new InventoryNavigator(
                new DefaultVcoSessionFactory(new URI("https://localhost:1/api")).newSession(new UsernamePasswordAuthentication("u", "p"))));
        FinderModel child = (FinderModel) model.getChild(root, 0);
        assertTrue(child.isLoading());
        for (int i = 0; i < 100 && child.isLoading(); i++) {
            Thread.sleep(50);
        }
        assertFalse(child.isLoading());
        assertFalse(child.isLoaded());
    }
}
