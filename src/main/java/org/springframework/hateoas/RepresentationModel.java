/*
 * Empty generic class whose type parameter refers back to its own subtypes.
 */
package org.springframework.hateoas;

public class RepresentationModel<T extends RepresentationModel<? extends T>> {
}
