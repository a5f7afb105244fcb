/*
 * DescriptorScope that forwards each call to every scope in its list, in list order. The add
 * methods append into the caller's shared list, and the get methods concatenate each scope's
 * results.
 */
package scopes

import classifiers.ClassifierDescriptor
import descriptors.ClassDescriptor
import naming.Name

class CompositeScope : DescriptorScope {
    val scopes = listOf<DescriptorScope>()
    /**
     * Each scope receives the same list, so entries accumulate in scope order and duplicates are
     * not removed.
     */
    override fun addFunctions(thisDescriptor: ClassDescriptor, name: Name, list: ArrayList<Any?>) {
        scopes.forEach {
            it.addFunctions(thisDescriptor, name,list)
        }
    }

    override fun getConstructors(thisDescriptor: ClassifierDescriptor): ArrayList<Any?> {
        return scopes.flatMap { it.getConstructors(thisDescriptor) } as ArrayList<Any?>
    }

    override fun addProperties(thisDescriptor: ClassifierDescriptor, name: Name, list: ArrayList<Any?>) {
        scopes.forEach {
            it.addProperties(thisDescriptor, name,list)
        }
    }

    override fun addNestedClasses(thisDescriptor: ClassDescriptor, list: ArrayList<Any?>) {
        scopes.forEach {
            it.addNestedClasses(thisDescriptor,list )
        }
    }

    override fun getNestedClassNames(thisDescriptor: ClassDescriptor): ArrayList<Any?> {
        return scopes.flatMap { it.getNestedClassNames(thisDescriptor) } as ArrayList<Any?>
    }
}
