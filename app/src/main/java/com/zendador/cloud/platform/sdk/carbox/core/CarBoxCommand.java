package com.zendador.cloud.platform.sdk.carbox.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * One request to the car box, sent on each execute; the reply line is read as R. When the box
 * cannot be reached or refuses, a JsonResult R carries enOK false and the error, any other R is
 * null.
 */
public class CarBoxCommand<R> {

    private static final Gson GSON = new Gson();

    private final CarBoxConnection connection;
    private final String command;
    private final Object args;
    private final Type resultType;

    public CarBoxCommand(CarBoxConnection connection, String command, Object args, Type resultType) {
        this.connection = connection;
        this.command = command;
        this.args = args;
        this.resultType = resultType;
    }

    public R execute() {
        String reply;
        try {
            reply = connection.request(command, args);
        } catch (IOException e) {
            JsonResult failure = new JsonResult();
            failure.error = ErrorCode.DISCONNECTED.getCode();
            failure.message = e.getMessage();
            reply = GSON.toJson(failure);
        }
        boolean jsonResult = JsonResult.class.isAssignableFrom(TypeToken.get(resultType).getRawType());
        if (!jsonResult && !GSON.fromJson(reply, JsonResult.class).enOK) {
            return null;
        }
        return GSON.fromJson(reply, resultType);
    }

    public void execute(Consumer<? super R> consumer) {
        try {
            consumer.accept(execute());
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    public Observable<R> get() {
        return Observable.fromCallable(this::execute);
    }
}
