/*
 * Stand-in for the VerticalFlowLayout of Borland's JBCL library, which no registry here serves.
 * It does only what the options dialog needs of it: stack the components top to bottom.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks visible components top to bottom at full inner width and preferred height, with a fixed
 * five-pixel gap, unlike the JBCL class, whose alignment, gaps and fill settings are configurable.
 */
public class VerticalFlowLayout implements LayoutManager {

    static final int GAP = 5;

    public VerticalFlowLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    /**
     * Each visible component gets the container's width less its insets, at its preferred height,
     * with GAP between and around them.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top + GAP;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                int height = c.getPreferredSize().height;
                c.setBounds(insets.left, y, width, height);
                y += height + GAP;
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = GAP;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                width = Math.max(width, d.width);
                height += d.height + GAP;
            }
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }
}
