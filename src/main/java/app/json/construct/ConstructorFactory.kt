/*
 * Chooses how instances of a requested type get created, using Gson instance creators the caller
 * registered. The create method tries these in order: a creator registered for the exact type, one
 * registered for the raw class, the class's no-argument constructor, a creator picked by the
 * collection or map interface the class implements, and a fallback creator. The two nested
 * wrappers adapt a registered instance creator to the ObjectCreator interface that create returns.
 */
package app.json.construct

import com.google.gson.InstanceCreator
import com.google.gson.reflect.TypeToken
import creators.CollectionCreator
import creators.ConcurrentNavigableMapCreator
import creators.QueueCreator
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import maps.ObjectKeyMapCreator
import reflection.AccessibilityHelper
import sets.SetCreator
import time.TimeFormatter

/**
 * instanceCreators maps a full or raw Type to the creator registered for it, and it is only read
 * here.
 */
class ConstructorFactory(private val instanceCreators: Map<Type, InstanceCreator<*>>) {
    private val accessor: AccessibilityHelper = AccessibilityHelper.instance

    // Picks how instances of the token's type get created
    fun <T> create(typeToken: TypeToken<T>): ObjectCreator<T> {
        val type = typeToken.type
        val rawType = typeToken.rawType

        // First try an instance creator
        val typeCreator: InstanceCreator<*>? = instanceCreators[type]
        if (typeCreator != null) {
            return TypeMatchCreator(typeCreator, type) as ObjectCreator<T>
        }

        // Next try raw type match for instance creators
        val rawTypeCreator: InstanceCreator<*>? = instanceCreators[rawType]
        if (rawTypeCreator != null) {
            return RawTypeMatchCreator(rawTypeCreator, type) as ObjectCreator<T>
        }
        try {
            // Only a constructor with no parameters is looked up. Interfaces and classes lacking
            // one throw NoSuchMethodException, which is swallowed so the interface checks below
            // get a chance.
            val constructor = rawType.getDeclaredConstructor()
            // Opening the constructor lets a private or package-private no-argument constructor
            // still be invoked.
            if (!constructor.isAccessible) {
                accessor.makeAccessible(constructor)
            }
            return ConstructorCreator(constructor) as ObjectCreator<T>
        } catch (ignored: NoSuchMethodException) {
        }

        // Then pick a creator by collection or map interface
        var objectConstructor: ObjectCreator<*>? = null
        // Subtypes are tested before their supertypes: SortedSet and EnumSet are both Sets, and
        // ConcurrentNavigableMap is a ConcurrentMap. Moving a broader check earlier would hide the
        // narrower creator.
        if (MutableCollection::class.java.isAssignableFrom(rawType)) {
            objectConstructor = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                kotlin.jvm.internal.h_2()
            } else if (EnumSet::class.java.isAssignableFrom(rawType)) {
                EnumSetCreator(type)
            } else if (MutableSet::class.java.isAssignableFrom(rawType)) {
                SetCreator()
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                QueueCreator()
            } else {
                CollectionCreator()
            }
        } else if (MutableMap::class.java.isAssignableFrom(rawType)) {
            objectConstructor = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                ConcurrentNavigableMapCreator()
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                TimeFormatter()
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                kotlin.jvm.internal.c0_2()
            } else if (type is ParameterizedType && !(String::class.java
                    .isAssignableFrom(TypeToken.get((type as ParameterizedType).actualTypeArguments[0]).rawType))
            ) {
                // Reached for a parameterized map whose first type argument is not a String, for
                // example Map<Int, Foo>. Map<String, Foo> and a raw Map fall through to the last
                // branch.
                ObjectKeyMapCreator()
            } else {
                com.google.android.play.core.assetpacks.u0_2()
            }
        }
        if (objectConstructor != null) {
            return objectConstructor as ObjectCreator<T>
        }
        // Finally use the fallback creator
        return FallbackCreator(rawType, type) as ObjectCreator<T>
    }

    override fun toString(): String {
        return instanceCreators.toString()
    }

    /**
     * Both wrappers accept the type but do not keep it, and each construct call goes straight to
     * the wrapped instance creator.
     */
    internal class TypeMatchCreator(
        private val creator: InstanceCreator<*>,
        type: Type
    ) : ObjectCreator<Any?> {
        override fun construct(): Any? {
            return creator.a()
        }
    }

    internal class RawTypeMatchCreator(
        private val creator: InstanceCreator<*>,
        type: Type
    ) : ObjectCreator<Any?> {
        override fun construct(): Any? {
            return creator.a()
        }
    }
}
