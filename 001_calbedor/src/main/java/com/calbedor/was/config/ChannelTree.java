package com.calbedor.was.config;

import com.calbedor.was.tree.Tree;

/**
 * Channel tree type; it adds nothing to Tree.
 */
public class ChannelTree extends Tree {
    
}
