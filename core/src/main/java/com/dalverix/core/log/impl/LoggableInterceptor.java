package com.dalverix.core.log.impl;

import com.dalverix.core.log.LogService;
import com.dalverix.core.log.annotations.Loggable;
import com.dalverix.core.utils.ToStringUtils;

import javax.annotation.Resource;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Logs the message key of a {@link Loggable} method with the data it converted (its result) or
 * handled (its first argument). The log service is resolved lazily: the beans it needs are made
 * while the advisor is, and would otherwise not be advised.
 */
public class LoggableInterceptor implements MethodInterceptor
{
	private static final Logger LOGGER = Logger.getLogger(LoggableInterceptor.class);

	@Lazy
	@Resource
	private LogService logService;

	@Override
	public Object invoke(final MethodInvocation invocation) throws Throwable
	{
		final Object result = invocation.proceed();
		final Loggable loggable = AnnotationUtils.findAnnotation(
				AopUtils.getMostSpecificMethod(invocation.getMethod(), AopUtils.getTargetClass(invocation.getThis())), Loggable.class);
		logService.info(LOGGER, loggable.messageKey(), ToStringUtils.dtoToString(result != null ? result : invocation.getArguments()[0]));
		return result;
	}
}
