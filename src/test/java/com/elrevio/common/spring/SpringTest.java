/*
 * Uses Spring directly, with no other set-up. One test builds a context whose bean named
 * messageSource reads a classpath properties bundle and checks ReloadableConfManager's string, int
 * and long lookups with defaults. The other routes a DynamicDataSource between two in-memory H2
 * databases by the thread-local key in DataSourceContextHolder. After the key is removed, it falls
 * back to the default.
 */
package com.elrevio.common.spring;

import static org.junit.Assert.assertEquals;

import com.elrevio.common.spring.datasource.DataSourceContextHolder;
import com.elrevio.common.spring.datasource.DynamicDataSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class SpringTest {

	@Test
	public void readsConfigValuesWithDefaults() {
		GenericApplicationContext ctx = new GenericApplicationContext();
		// The bean must be called messageSource, the name an application context looks up for its
		// message source.
		ctx.registerBean("messageSource", ReloadableResourceBundleMessageSource.class, () -> {
			ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
			messageSource.setBasename("classpath:conf");
			return messageSource;
		});
		ctx.registerBean(ReloadableConfManager.class);
		ctx.refresh();
		ReloadableConfManager conf = ctx.getBean(ReloadableConfManager.class);
		Locale locale = Locale.CHINA;

		assertEquals("value", conf.getPropertyValue("conf.name", locale));
		// A missing key yields an empty string when no default is given.
		assertEquals("", conf.getPropertyValue("conf.missing", locale));
		assertEquals("value", conf.getPropertyValue("conf.name", locale, "d"));
		assertEquals("d", conf.getPropertyValue("conf.missing", locale, "d"));
		// A blank value falls back to the default like a missing one.
		assertEquals("d", conf.getPropertyValue("conf.blank", locale, "d"));
		assertEquals(42, conf.getIntPropertyValue("conf.int", locale, -1));
		// A value that does not parse as int gives the default rather than throwing.
		assertEquals(-1, conf.getIntPropertyValue("conf.bad", locale, -1));
		assertEquals(-1, conf.getIntPropertyValue("conf.missing", locale, -1));
		// 3000000000 is beyond int range, so only the long lookup can read it.
		assertEquals(3000000000L, conf.getLongPropertyValue("conf.long", locale, -1L));
		assertEquals(-1L, conf.getLongPropertyValue("conf.missing", locale, -1L));
		ctx.close();
	}

	@Test
	public void routesDataSourcePerThread() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections;
		// DriverManagerDataSource opens a new one per query, and the data would otherwise vanish.
		DataSource first = new DriverManagerDataSource("jdbc:h2:mem:first;DB_CLOSE_DELAY=-1");
		Map<Object, Object> targets = new HashMap<Object, Object>();
		targets.put("first", first);
		targets.put("second", new DriverManagerDataSource("jdbc:h2:mem:second;DB_CLOSE_DELAY=-1"));
		DynamicDataSource dataSource = new DynamicDataSource();
		dataSource.setTargetDataSources(targets);
		dataSource.setDefaultTargetDataSource(first);
		// afterPropertiesSet resolves the targets map and must run before the first lookup.
		dataSource.afterPropertiesSet();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);

		DataSourceContextHolder.set("second");
		// H2 reports the database name in upper case.
		assertEquals("SECOND", jdbc.queryForObject("SELECT DATABASE()", String.class));
		DataSourceContextHolder.set("first");
		assertEquals("FIRST", jdbc.queryForObject("SELECT DATABASE()", String.class));
		DataSourceContextHolder.set("second");
		// Removing the key after setting second sends the query to the default, first.
		DataSourceContextHolder.remove();
		assertEquals("FIRST", jdbc.queryForObject("SELECT DATABASE()", String.class));
	}
}
