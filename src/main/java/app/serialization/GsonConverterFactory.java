/*
 * Supplies f_2 converters backed by the held Gson. a(Type) wraps the type's TypeAdapter in a
 * GsonResponseConverter, and b builds a GsonBodyConverter for c0_2 bodies. Each call fetches an
 * adapter and builds a new converter, and b does not consult its annotations or b0_2 arguments.
 */
package app.serialization;

import app.converter.GsonBodyConverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import hg.c0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import lh.b0_2;
import lh.f_2;

/** A {@linkplain f_2.a_2 converter factory} that uses Gson. */
public final class GsonConverterFactory extends f_2.a_2 {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final f_2 a(Type type) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override
    public final f_2<c0_2, ?> b(Type type, Annotation[] annotations, b0_2 retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonBodyConverter(gson, adapter, 1);
    }
}
