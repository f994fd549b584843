package com.pb.spectrum.platform.server.common.validation;

/**
 * What an error in a ValidationResults is about.
 */
public enum ValidationErrorType
{
    Dataflow
}
