package com.calbedor.was.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.MapWASStyle;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASConfigLoader;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The WAS 4.0 import (002 WASConfigLoader.buildTree) builds the channels of an owner into a 001
 * channel tree under a new root, and the 002 code reads it back from the configuration.
 */
public class ChannelTreeImportTest {

	@Test
	public void importedChannelsHangUnderANewRootOfTheirOwnersTree() throws Exception {
		WASConfig was = new WASConfig(false);
		was.setMapWASStyle(new MapWASStyle());

		// Channel 4 heads the owner's chain and has channel 5 as its son.
		ChannelNode top = channel(4, 0, 5);
		ChannelNode son = channel(5, 4, 0);
		Hashtable admin = new Hashtable();
		admin.put(new Integer(4), top);
		admin.put(new Integer(5), son);
		Hashtable channels = new Hashtable();
		channels.put("admin", admin);

		WASConfigLoader.buildTree(was, new Hashtable(), channels, 4);

		Tree tree = ((MapTree) was.getMapChannel()).getTree("admin");
		Node root = tree.getRootNode();
		// The new root takes ID 1. Channel 4 hangs under it and 5 under 4, which makes 5 level 2.
		assertEquals(1, root.getID());
		assertSame(root, tree.getNode(4).getParentNode());
		// The tree holds the very ChannelNode objects of the table, so son's level is set in
		// place.
		assertSame(top, tree.getNode(5).getParentNode());
		assertEquals(2, son.getLevel());
	}

	private static ChannelNode channel(int id, int parentID, int sonID) {
		ChannelNode node = new ChannelNode();
		node.setID(id);
		node.setParentID(parentID);
		node.setSonID(sonID);
		return node;
	}
}
