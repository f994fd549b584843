package com.pb.spectrum.platform.server.common.service;

/**
 * The checked exception of the web service interfaces.
 */
public class WebServiceException extends Exception
{
}
