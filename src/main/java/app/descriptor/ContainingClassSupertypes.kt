/*
 * Builds the supertype list for a containing class descriptor. The position of the class's kind
 * picks one generated member, made with a false or true flag, or picks none.
 */
package app.descriptor

import app.members.DeclaredMember
import app.scope.DeclaredMembersScope
import app.store.StorageProvider

class ContainingClassSupertypes(storageManager: StorageProvider, containingClass: ContainingClassDescriptor) :
    DeclaredMembersScope(storageManager, containingClass) {

    override fun computeSupertypes(): List<DeclaredMember> {
        val containingClass = this.containingClass as ContainingClassDescriptor
        // Ordinal 0 gives the member created with false, and ordinal 1 gives it with true. Any
        // later ordinal returns an empty list.
        return when (containingClass.kind.ordinal) {
            0 -> listOf(GeneratedMember.create(containingClass, false))
            1 -> listOf(GeneratedMember.create(containingClass, true))
            else -> emptyList()
        }
    }
}
