/*
 * Loads native libraries by name and calls their exported functions through JNative, returning
 * each call's int result.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;

import org.xvolks.jnative.JNative;
import org.xvolks.jnative.Type;
import org.xvolks.jnative.pointers.Pointer;

public class Native 
{
    private Boolean loaded = false;
    private String dllName = "";

    public Native(String[] dllNames)
    {
        // The function DLL is named after the first entry plus ".dll". If any library fails to
        // load, loaded stays false and the error is printed.
        try { for(String s : dllNames) System.loadLibrary(s);
            dllName = dllNames[0] + ".dll"; loaded = true;
        } catch (UnsatisfiedLinkError ex) 
            {
                System.out.println("Gagal register Native Library.\nPesan Kesalahan: " + ex);
            }
    }
        
    private JNative newJNative(String funcName) throws Exception
    {
        return new JNative(dllName, funcName);
    }
    
    final int invokeDriver(String funcName, Object[] parameters)
    {
        // -13 means the libraries were never loaded.
        if(!loaded) return -13;
                
        JNative nat = null;
        
        try 
        {
            nat = newJNative(funcName);
            nat.setRetVal(Type.INT);

            if(parameters != null && parameters.length > 0)
            {
                for(int i=0; i < parameters.length; i++)
                {
                    // Each parameter keeps its array position. Booleans pass as 1 or 0, and
                    // Characters and byte arrays pass as structures; other types are not set.
                    if(parameters[i] instanceof String)
                        nat.setParameter(i, (String) parameters[i]);
                    else if(parameters[i] instanceof Integer)
                        nat.setParameter(i, ((Integer) parameters[i]).intValue());
                    else if(parameters[i] instanceof Pointer)
                        nat.setParameter(i, (Pointer) parameters[i]);
                    else if(parameters[i] instanceof Character)
                        nat.setParameter(i, Type.PSTRUCT, parameters[i].toString());
                    else if(parameters[i] instanceof Boolean)
                        nat.setParameter(i, ((Boolean) parameters[i]) ? 1 : 0);
                    else if(parameters[i] instanceof byte[])
                        nat.setParameter(i, Type.PSTRUCT, (byte[]) parameters[i]);
                }                       
            }

            nat.invoke();

            return nat.getRetValAsInt();
        } catch (Exception ex) 
        {
            JOptionPane.showMessageDialog(retail.main_frame,
                "Fail to invoke Native Driver " + dllName + "!\n" + ex,
                   "Native Driver Failed", JOptionPane.ERROR_MESSAGE);
        }
                
        // -1 follows a failed call, after the error dialog.
        return -1;
    }
}
