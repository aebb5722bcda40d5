package com.milevo.mobill.api.tstore.model;

import com.google.gson.Gson;

/**
 * A TStore plugin reply: {"method": ..., "result": {...}}.
 */
public class Response {
    private Result result;

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
