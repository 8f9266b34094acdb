// Stand-in for LitePal's DataSupport: one SQLite table per model class (named after the class), one column
// per simple field (numbers, booleans, String); the field named id is the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePalApplication;

public class DataSupport {

	private static final List<Class<?>> INTEGERS = Arrays.<Class<?>> asList(int.class, long.class, short.class,
			byte.class, boolean.class, Integer.class, Long.class, Short.class, Byte.class, Boolean.class);
	private static final List<Class<?>> REALS = Arrays.<Class<?>> asList(float.class, double.class, Float.class,
			Double.class);

	private static SQLiteDatabase sDb;
	private static Context sDbContext;

	public boolean isSaved() {
		return getId() > 0;
	}

	/** 新增或更新本行, 新增时设置 id */
	public boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				if (f.getName().equals("id"))
					continue;
				Object v = f.get(this);
				if (v == null)
					values.putNull(f.getName());
				else if (v instanceof Boolean)
					values.put(f.getName(), (Boolean) v);
				else if (v instanceof String)
					values.put(f.getName(), (String) v);
				else if (REALS.contains(v.getClass()))
					values.put(f.getName(), ((Number) v).doubleValue());
				else
					values.put(f.getName(), ((Number) v).longValue());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (isSaved())
			return update(getClass(), values, getId()) > 0;
		long id = db(getClass()).insert(table(getClass()), null, values);
		if (id > 0)
			setId(id);
		return id > 0;
	}

	public int delete() {
		int n = isSaved() ? db(getClass()).delete(table(getClass()), "id = ?", new String[] { "" + getId() }) : 0;
		setId(0);
		return n;
	}

	public static int update(Class<?> cls, ContentValues values, long id) {
		return updateAll(cls, values, "id = ?", "" + id);
	}

	public static int updateAll(Class<?> cls, ContentValues values, String... conditions) {
		return db(cls).update(table(cls), values, clause(conditions), args(conditions));
	}

	public static int deleteAll(Class<?> cls, String... conditions) {
		return db(cls).delete(table(cls), clause(conditions), args(conditions));
	}

	public static Query where(String... conditions) {
		return new Query(conditions);
	}

	public static <T> T find(Class<T> cls, long id) {
		List<T> list = where("id = ?", "" + id).find(cls);
		return list.isEmpty() ? null : list.get(0);
	}

	/** where(...) 的查询 */
	public static class Query {
		private final String[] conditions;

		Query(String[] conditions) {
			this.conditions = conditions;
		}

		public <T> List<T> find(Class<T> cls) {
			List<T> list = new ArrayList<T>();
			Cursor c = db(cls).query(table(cls), null, clause(conditions), args(conditions), null, null, "id");
			try {
				List<Field> fields = fields(cls);
				while (c.moveToNext()) {
					T item = cls.getDeclaredConstructor().newInstance();
					for (Field f : fields) {
						int i = c.getColumnIndex(f.getName());
						if (!c.isNull(i))
							f.set(item, read(c, i, f.getType()));
					}
					list.add(item);
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			} finally {
				c.close();
			}
			return list;
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == short.class || t == Short.class)
			return c.getShort(i);
		if (t == byte.class || t == Byte.class)
			return (byte) c.getInt(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		if (t == double.class || t == Double.class)
			return c.getDouble(i);
		return c.getString(i);
	}

	private static String sqlType(Class<?> t) {
		return t == String.class ? "TEXT" : REALS.contains(t) ? "REAL" : INTEGERS.contains(t) ? "INTEGER" : null;
	}

	/** 模型自己的简单字段 */
	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = cls; k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private Field idField() {
		for (Field f : fields(getClass()))
			if (f.getName().equals("id"))
				return f;
		throw new IllegalStateException(getClass() + " has no id field");
	}

	private long getId() {
		try {
			return ((Number) idField().get(this)).longValue();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void setId(long id) {
		try {
			Field f = idField();
			f.set(this, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String table(Class<?> cls) {
		return cls.getSimpleName();
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/** 应用的数据库, 首次用到某个类时建表 */
	private static synchronized SQLiteDatabase db(Class<?> cls) {
		Context context = LitePalApplication.getContext();
		if (sDb == null || sDbContext != context) {
			if (sDb != null)
				sDb.close();
			// The file name is fixed here, unlike LitePal, which takes the database name and
			// version from litepal.xml.
			sDb = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			sDbContext = context;
		}
		// Each table is created the first time its class is used, and an existing table is never
		// altered, unlike LitePal, which creates the tables listed in litepal.xml and upgrades
		// them when the version rises.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(cls)
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(cls))
			if (!f.getName().equals("id"))
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
		sDb.execSQL(sql.append(')').toString());
		return sDb;
	}
}
