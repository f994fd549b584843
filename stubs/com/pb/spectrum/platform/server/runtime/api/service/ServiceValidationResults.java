/*
 * Stand-in for the runtime's service validation results: the errors one service exposure finds
 * with a stage.
 */
package com.pb.spectrum.platform.server.runtime.api.service;

import com.pb.spectrum.platform.server.common.validation.ValidationResults;

public class ServiceValidationResults extends ValidationResults
{
}
