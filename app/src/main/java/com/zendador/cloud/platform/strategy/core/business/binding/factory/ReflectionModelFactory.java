/*
 * Builds model instances by reflection. A factory holds one model class and creates each instance
 * through that class's no-argument constructor. The static helper reads the RequiresDataModel
 * annotation on a data class to choose that model class.
 */
package com.zendador.cloud.platform.strategy.core.business.binding.factory;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;

public class ReflectionModelFactory<M> implements ModelFactory<M> {

    private Class<M> modelClass;

    public ReflectionModelFactory(Class<M> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * Returns null when the data class has no RequiresDataModel annotation. Otherwise it wraps the
     * annotation's value in a new factory.
     */
    @Nullable
    public static <M extends DataModel> ReflectionModelFactory<M> reflectDataModelClass(Class<?> dataClass){
        RequiresDataModel requiresDataModel = dataClass.getAnnotation(RequiresDataModel.class);
        Class<?> modelClass = requiresDataModel == null ? null : requiresDataModel.value();
        return modelClass == null ? null : new ReflectionModelFactory(modelClass);
    }

    @Override
    public Class<M> getModelClass() {
        return modelClass;
    }

    /**
     * Any reflective failure, such as a missing no-argument constructor or an abstract class, is
     * rethrown wrapped in an unchecked RuntimeException.
     */
    @Override
    public M createModel() {
        try {
            return modelClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
