package de.hybris.bootstrap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the commerce platform (a host program that no registry serves): marks a unit test. */
@Retention(RetentionPolicy.RUNTIME)
public @interface UnitTest {
}
