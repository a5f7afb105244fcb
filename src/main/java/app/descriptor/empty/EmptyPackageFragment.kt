/*
 * Stands in for a package that has no contents. Class loading, subpackage loading and deprecation
 * checks do nothing, no annotation is ever found and the annotation list is empty, so only its
 * qualified name carries identity.
 */
package app.descriptor.empty

import naming.FqName
import structure.AnnotationElement
import structure.PackageElement

class EmptyPackageFragment(
    private val fqName: FqName
) : BaseElement(), PackageElement {
    override fun getFqName(): FqName {
        return fqName
    }

    override fun loadClasses(nameFilter: Function1<*, *>) {
    }

    override fun findAnnotation(fqName: FqName): AnnotationElement? {
        return null
    }

    override fun getAnnotations(): Collection<AnnotationElement?> {
        return emptyList<AnnotationElement>()
    }

    override fun toString(): String {
        return EmptyPackageFragment::class.java.name + ": " + fqName
    }

    override fun checkDeprecation() {
    }

    override fun loadSubPackages() {}
    /**
     * Two fragments are equal only when both are this class and share the same qualified name,
     * which keeps this consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EmptyPackageFragment) {
            val that = other
            if (fqName == that.fqName) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return fqName.hashCode()
    }
}
