package com.obsalia.infra.model;

/**
 * Common base of the API models that lists show as items (questions, courses). It carries no
 * state; list callbacks use it as the item type.
 */
public abstract class ModelBase {
}
