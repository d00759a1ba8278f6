package com.videogo.openapi.model;

/** The same request base under the name that half of the request classes use. */
public abstract class BaseRequset extends BaseRequest {
}
