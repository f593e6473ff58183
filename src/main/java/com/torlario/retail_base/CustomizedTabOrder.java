/*
 * Sets a custom Tab order. bind links pairs of components in both directions, and the first and
 * last components make the order wrap around. Anything not set falls back to the default policy
 * given to the constructor. When a chosen target is disabled, hidden or not focusable, the lookup
 * continues from that target, so such components are skipped along the chain.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Hashtable;

class CustomizedTabOrder
  extends FocusTraversalPolicy
{
  private FocusTraversalPolicy defaultPolicy;
  /**
   * bind(A, B) stores A to B here and B to A in backwardMap. Binding the same key again replaces
   * its target: after bind(A, B) and bind(C, B), going back from B reaches C, while forward from A
   * still reaches B.
   */
  private Hashtable forwardMap = new Hashtable();
  private Hashtable backwardMap = new Hashtable();
  private Component defaultComponent;
  private Component firstComponent;
  private Component lastComponent;
  
  public Component getComponentAfter(Container container, Component component)
  {
    // The wrap check runs before the map lookup, so a forward binding from the last component is
    // never followed.
    if (component == getLastComponent(container))
    {
      if (isValid(getFirstComponent(container))) {
        return getFirstComponent(container);
      }
      return getComponentAfter(container, getFirstComponent(container));
    }
    if (this.forwardMap.containsKey(component))
    {
      Component temp = (Component)this.forwardMap.get(component);
      if (isValid(temp)) {
        return temp;
      }
      return getComponentAfter(container, temp);
    }
    return this.defaultPolicy.getComponentAfter(container, component);
  }
  
  public Component getComponentBefore(Container container, Component component)
  {
    // In the same way, a backward binding from the first component is never used; focus wraps to
    // the last component instead.
    if (component == getFirstComponent(container))
    {
      if (isValid(getLastComponent(container))) {
        return getLastComponent(container);
      }
      return getComponentBefore(container, getLastComponent(container));
    }
    if (this.backwardMap.containsKey(component))
    {
      Component temp = (Component)this.backwardMap.get(component);
      if (isValid(temp)) {
        return temp;
      }
      return getComponentBefore(container, temp);
    }
    return this.defaultPolicy.getComponentBefore(container, component);
  }
  
  public boolean isValid(Component component)
  {
    if ((component.isEnabled()) && (component.isVisible()) && (component.isFocusable())) {
      return true;
    }
    return false;
  }
  
  public Component getDefaultComponent(Container container)
  {
    // A null override means the default policy decides; the first and last getters follow the same
    // rule.
    if (this.defaultComponent != null) {
      return this.defaultComponent;
    }
    return this.defaultPolicy.getDefaultComponent(container);
  }
  
  public Component getFirstComponent(Container container)
  {
    if (this.firstComponent != null) {
      return this.firstComponent;
    }
    return this.defaultPolicy.getFirstComponent(container);
  }
  
  public Component getLastComponent(Container container)
  {
    if (this.lastComponent != null) {
      return this.lastComponent;
    }
    return this.defaultPolicy.getLastComponent(container);
  }
  
  public void bind(Component from, Component to)
  {
    this.forwardMap.put(from, to);
    this.backwardMap.put(to, from);
  }
  
  public void setDefaultComponent(Component component)
  {
    this.defaultComponent = component;
  }
  
  public void setLastComponent(Component component)
  {
    this.lastComponent = component;
  }
  
  public void setFirstComponent(Component component)
  {
    this.firstComponent = component;
  }
  
  public CustomizedTabOrder(FocusTraversalPolicy defaultPolicy)
  {
    this.defaultPolicy = defaultPolicy;
  }
}
