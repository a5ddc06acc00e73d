/*
 * Chooses the target data source for each connection from the name the current thread stored in
 * DataSourceContextHolder.
 */
package com.elrevio.common.spring.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源定义，通过上下文切换使用的数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		return DataSourceContextHolder.get();
	}

}
