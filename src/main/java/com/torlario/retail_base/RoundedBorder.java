/*
 * Paints a thin rounded-rectangle outline in a fixed color around a component and reserves half
 * the corner radius as padding on every side.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

class RoundedBorder extends AbstractBorder 
{
    private final Color color;
    private final int radius;

    public RoundedBorder(Color color, int radius) 
    {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
    {
        // Works on a copy of the Graphics so the hints and color set here do not carry into later
        // painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setColor(color);
        // The shape is inset by one pixel and shrunk by two so the antialiased stroke stays inside
        // the component; radius is both arc width and height.
        g2.draw(new RoundRectangle2D.Double(x + 1, y + 1, width - 2, height - 2, radius, radius));
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) 
    {
        // The Insets built here are overwritten by the two-argument overload; radius 10 gives 5
        // pixels on each side.
        return getBorderInsets(c, new Insets(radius, radius, radius, radius));
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) 
    {
        insets.right = insets.top = insets.left = insets.bottom = radius / 2;
        return insets;
    }

    @Override
    public boolean isBorderOpaque() 
    {
        return false;
    }
}
