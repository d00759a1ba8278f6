package com.videogo.openapi.bean;

/**
 * The base of every request bean: a model.req class turns it into form parameters, and
 * RestfulUtils.post sends its @HttpParam fields.
 */
public class BaseInfo {
}
