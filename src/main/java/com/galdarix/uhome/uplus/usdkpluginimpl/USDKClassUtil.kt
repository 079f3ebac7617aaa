/*
 * Answers by reflection whether an object's own class declares a method with a given name.
 * isHaveMethod first uses the class annotations to decide whether it is a Kotlin class. It then
 * searches either Kotlin member functions, which must also be non-abstract, or plain Java declared
 * methods. Inherited members are not searched, and a failed lookup logs the declared names and
 * returns false.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import kotlin.reflect.full.declaredMemberFunctions

class USDKClassUtil {
    companion object {
        private fun isKtClass(objectClass: Any?): Boolean {
            var isKt = false
            if (objectClass == null) {
                Log.logger()?.info("objectClass is null, isKtClass is false")
                return isKt
            }
            try {
                // Kotlin classes carry the kotlin.Metadata annotation, whose string form contains
                // "kotlin". Any other annotation whose text includes kotlin also makes the class
                // count as Kotlin.
                val annotations = objectClass.javaClass.annotations ?: return isKt
                for (annotation in annotations) {
                    if (annotation.toString().contains("kotlin")) {
                        isKt = true
                        Log.logger()?.info("isKtClass is true")
                        return isKt
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            Log.logger()?.info("isKtClass is false")
            return isKt
        }

        fun isHaveMethod(methodName: String, classObject: Any?): Boolean {
            return if (isKtClass(classObject)) {
                isHaveKotlinMethod(methodName, classObject)
            } else {
                isHaveJavaMethod(methodName, classObject)
            }
        }

        private fun isHaveJavaMethod(methodName: String, classObject: Any?): Boolean {
            if (classObject == null) {
                Log.logger()?.info("isHaveJavaMethod classObject is null")
                return false
            }
            try {
                val declaredMethods = classObject.javaClass.declaredMethods
                for (declaredMethod in declaredMethods) {
                    // Only the name is compared, so any overload with that name gives true,
                    // whatever its parameters.
                    if (declaredMethod?.name.equals(methodName)) {
                        return true
                    }
                }
                for (declaredMethod in declaredMethods) {
                    Log.logger()?.info("isHaveJavaMethod declaredMethods name " + declaredMethod.name)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            Log.logger()?.info("isHaveJavaMethod declaredMethods not found")
            return false
        }

        private fun isHaveKotlinMethod(methodName: String, classObject: Any?): Boolean {
            if (classObject == null) {
                Log.logger()?.info("isHaveKotlinMethod classObject is null")
                return false
            }
            try {
                // declaredMemberFunctions uses Kotlin reflection and leaves out inherited and
                // extension functions. Any exception here ends in false through the catch.
                val declaredFuns = classObject.javaClass.kotlin.declaredMemberFunctions
                for (declaredFun in declaredFuns) {
                    if (declaredFun.name == methodName) {
                        if (!declaredFun.isAbstract) {
                            return true
                        }
                    }
                }
                for (declaredFun in declaredFuns) {
                    Log.logger()?.info("isHaveKotlinMethod declaredFun name " + declaredFun.name)
                    Log.logger()?.info("isHaveKotlinMethod declaredFun isAbstract " + declaredFun.isAbstract)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            return false
        }
    }
}
