/*
 * Empty base type, with no state, that the result classes here extend.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 操作结果.<br>
 * 本类为所有操作结果的父类.<br>
 * 所有操作的结果都是这类的子类或子子类.
 */
public class UplusResult {
    
    
    public UplusResult (){
        
    }

}
