/*
 * Maps annotated Java objects to and from rows of an Android SQLite database by reflection. A
 * class marked with Table names its table, and its fields marked with Column give a column name
 * and a numeric type code. cursorToObject uses these to read a row into a new instance, and
 * putField uses them to write a field into ContentValues. select, save and delete each lock on the
 * model, open a connection through the open helper, run one statement and close the connection
 * again, reporting failures to ErrorReporter instead of throwing. save first runs select with its
 * where clause to choose between an update and an insert.
 */
package app.aps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DbHelper
{
	/**
	 * Connection shared between calls; select, save and delete close it and set it back to null
	 * when they finish, so the next call opens a fresh one.
	 */
	public SQLiteDatabase database;
	/**
	 * Also the lock object for select, save and delete, so helpers built on the same model
	 * instance run these one at a time.
	 */
	public DbModel model;
	public DbOpenHelper openHelper;
	/**
	 * Holds one instance per model class, created on first request by getSharedInstance.
	 */
	public static Map<Class<? extends DbModel>, DbModel> cache = new HashMap();

	public DbHelper(Context paramContext, DbModel paramDatabaseModel)
	{
		// If the open helper can't be built, the error is only printed and openHelper stays null;
		// later database calls then report the failure and get no database.
		try
		{
			// The helper lives as long as this object, so it is given the long-lived application
			// context rather than a possibly short-lived one.
			this.openHelper = new DbOpenHelper(paramContext.getApplicationContext(), paramDatabaseModel.getDatabaseName(), paramDatabaseModel);
		}
		catch (Throwable localThrowable) 
		{
			localThrowable.printStackTrace();
		}
		this.model = paramDatabaseModel;
	}

	/**
	 * Builds one instance from the cursor's current row. It needs a no-argument constructor of any
	 * visibility, since that constructor is made accessible. Each Column field is then set from
	 * the column of the same name according to its type code. Fields without Column, or with an
	 * unknown code, keep the values the constructor gave them.
	 */
	public static <T> T cursorToObject(Cursor paramCursor, Class<T> paramClass, Table paramTable)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		Field[] arrayOfField = getFields(paramClass, paramTable.superclassFields());
		Constructor<T> localConstructor = paramClass.getDeclaredConstructor(new Class[0]);
		localConstructor.setAccessible(true);
		T res = localConstructor.newInstance();
		for (Field localField : arrayOfField) 
		{
			localField.setAccessible(true);
			Annotation localAnnotation = localField.getAnnotation(Column.class);
			if (localAnnotation != null) 
			{
				Column localColumn = (Column)localAnnotation;
				int i = localColumn.type();
				// getColumnIndex returns -1 when the cursor has no column of that name.
				int j = paramCursor.getColumnIndex(localColumn.name());
				Object obj = null;
				// Column type codes: 1 short, 2 int, 3 float, 4 double, 5 long, 6 String, 7 blob
				switch (i) 
				{
				case 1: 
					obj = Short.valueOf(paramCursor.getShort(j));
					break;
				case 2: 
					obj = Integer.valueOf(paramCursor.getInt(j));
					break;
				case 3: 
					obj = Float.valueOf(paramCursor.getFloat(j));
					break;
				case 4: 
					obj = Double.valueOf(paramCursor.getDouble(j));
					break;
				case 5: 
					obj = Long.valueOf(paramCursor.getLong(j));
					break;
				case 6: 
					obj = paramCursor.getString(j);
					break;
				case 7: 
					// A blob is set here directly, and continue skips the shared set below.
					localField.set(res, paramCursor.getBlob(j));
					continue;
				default:
					continue;
				}
				// Field.set unboxes for primitive fields, so code 2 stores the Integer into an int
				// field.
				localField.set(res, (Object)obj);
			}
		}
		return res;
	}

	// When the flag is set, the fields are read from the superclass
	public static Field[] getFields(Class<?> localObject, boolean paramBoolean) 
	{
		// Only one class's declared fields are returned. With the flag set, the class's own fields
		// are left out, and fields from classes further up are never included.
		if (localObject == null) {
			return null;
		}
		if (paramBoolean) {
			return localObject.getSuperclass().getDeclaredFields();
		}
		return localObject.getDeclaredFields();
	}

	/**
	 * Uses the same field set as cursorToObject, so a row written from these values reads back
	 * into the same fields.
	 */
	public static ContentValues toContentValues(Object object, Table table)
	{
		ContentValues localContentValues = new ContentValues();
		Class localClass = object.getClass();
		Field[] localField = getFields(localClass, table.superclassFields());
		for (Field localField1 : localField) 
		{
			localField1.setAccessible(true);
			putField(object, localField1, localContentValues);
		}
		return localContentValues;
	}

	public static <T> String getTableName(Table paramTable)
	{
		// A class without Table gives null, which select, save and delete treat like an empty name
		// and skip.
		if (paramTable == null) {
			return null;
		}
		return paramTable.name();
	}

	public static void putField(Object paramT, Field paramField, ContentValues paramContentValues)
	{
		// Fields without Column, and unknown type codes, add nothing to the values.
		Annotation localAnnotation = paramField.getAnnotation(Column.class);
		if (localAnnotation == null) 
		{
			return;
		}
		Column localCloumn = (Column)localAnnotation;
		// Codes 1 to 5 read through the primitive getters, so the field must be a primitive that
		// widens to that type. A wrapper such as Integer makes the getter throw
		// IllegalArgumentException, which these catch blocks don't handle.
		switch (localCloumn.type()) 
		{
		case 1: 
			try 
			{
				Short localShort = Short.valueOf(paramField.getShort(paramT));
				paramContentValues.put(localCloumn.name(), localShort);
			} 
			catch (IllegalAccessException localIllegalAccessException1) 
			{
				localIllegalAccessException1.printStackTrace();
			}
			break;
		case 2: 
			try 
			{
				Integer localInteger = Integer.valueOf(paramField.getInt(paramT));
				paramContentValues.put(localCloumn.name(), localInteger);
			} 
			catch (IllegalAccessException localIllegalAccessException2) 
			{
				localIllegalAccessException2.printStackTrace();
			}
			break;
		case 3: 
			try 
			{
				Float localFloat = Float.valueOf(paramField.getFloat(paramT));
				paramContentValues.put(localCloumn.name(), localFloat);
			} 
			catch (IllegalAccessException localIllegalAccessException3) 
			{
				localIllegalAccessException3.printStackTrace();
			}
			break;
		case 4: 
			try 
			{
				Double localDouble = Double.valueOf(paramField.getDouble(paramT));
				paramContentValues.put(localCloumn.name(), localDouble);
			} 
			catch (IllegalAccessException localIllegalAccessException4) 
			{
				localIllegalAccessException4.printStackTrace();
			}
			break;
		case 5: 
			try 
			{
				Long localLong = Long.valueOf(paramField.getLong(paramT));
				paramContentValues.put(localCloumn.name(), localLong);
			} 
			catch (IllegalAccessException localIllegalAccessException5) 
			{
				localIllegalAccessException5.printStackTrace();
			}
			break;
		case 6: 
			try 
			{
				String str = (String)paramField.get(paramT);
				paramContentValues.put(localCloumn.name(), str);
			} 
			catch (IllegalAccessException localIllegalAccessException6) 
			{
				localIllegalAccessException6.printStackTrace();
			}
			break;
		case 7: 
			try 
			{
				byte[] arrayOfByte = (byte[])paramField.get(paramT);
				paramContentValues.put(localCloumn.name(), arrayOfByte);
			} 
			catch (IllegalAccessException localIllegalAccessException7) 
			{
				localIllegalAccessException7.printStackTrace();
			}
			break;
		}
	}

	public static <T> Table getTableAnnotation(Class<T> paramClass)
	{
		// Gives null for classes not marked with Table.
		Annotation localAnnotation = paramClass.getAnnotation(Table.class);
		boolean bool = localAnnotation != null;
		if (!bool) {
			return null;
		}
		return (Table)localAnnotation;
	}

	public static synchronized DbModel getSharedInstance(Class<? extends DbModel> paramClass) 
			throws IllegalAccessException, InstantiationException
	{
		// The method is synchronized, so two threads can't both create an instance for the same
		// class. newInstance needs an accessible no-argument constructor.
		if (cache.get(paramClass) == null) {
			cache.put(paramClass, (DbModel)paramClass.newInstance());
		}
		return (DbModel)cache.get(paramClass);
	}

	public final <T> java.util.List<T> select(String paramString, Class<T> paramClass)
	{
		// The string is the whole where clause with no bound arguments, so values must be written
		// into it. The result is an empty list, never null, when no database opens, the class has
		// no table name, or the clause is null.
		synchronized (this.model) {
			Object localObject1 = new ArrayList();
			Table localTable = getTableAnnotation(paramClass);
			String str = getTableName(localTable);
			if (this.database == null) 
			{
				SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
				this.database = localSQLiteDatabase;
			}
			if ((this.database == null) || (TextUtils.isEmpty(str)) || (paramString == null)) 
			{
				return (java.util.List<T>)localObject1;
			}
			Cursor localCursor = null;
			try {
				// Passing null for columns reads every column of the table.
				localCursor = this.database.query(str, null, paramString, null, null, null, null);
				if (localCursor == null) {
					this.database.close();
					this.database = null;
				} else {
					while (localCursor.moveToNext()) 
					{
						T localObject2 = cursorToObject(localCursor, paramClass, localTable);
						if (localObject2 != null) {
							((List) localObject1).add((T)localObject2);
						}
					}
				}
			} catch (Throwable localThrowable1) {
				// A failure while mapping rows is reported, and the rows read before it stay in
				// the returned list.
				ErrorReporter.report(localThrowable1, "dbs", "sld");
			} finally {
				try {
					if (localCursor != null) 
					{
						localCursor.close();
					}
				} catch (Throwable localThrowable2) {
					ErrorReporter.report(localThrowable2, "dbs", "sld");
				}
				try {
					// Closing here means select leaves no connection open; save relies on this
					// before it opens a writable one.
					if (this.database != null) 
					{
						this.database.close();
						this.database = null;
					}
				} catch (Throwable localThrowable3) {
					ErrorReporter.report(localThrowable3, "dbs", "sld");
				}
			}
			return (List<T>) localObject1;
		}
	}

	public final void save(Object paramT, String paramString)
	{
		synchronized (this.model) {
			// Works as an upsert keyed by the where clause. If "id=5" matches any row, every
			// matching row is updated with all Column fields; if it matches none, the object is
			// inserted.
			java.util.List localList = select(paramString, paramT.getClass());
			if ((localList != null) && (localList.size() != 0)) 
			{
				// The lock is already held, and Java monitors are reentrant, so this nested block
				// can't deadlock.
				synchronized (this.model) {
					Table table = getTableAnnotation(paramT.getClass());
					String str = getTableName(table);
					if (TextUtils.isEmpty(str)) {
						return;
					}
					ContentValues localContentValues = toContentValues(paramT, table);
					SQLiteDatabase localSQLiteDatabase2 = getWritableDatabase();
					this.database = localSQLiteDatabase2;
					if (this.database == null) {
						return;
					}
					try {
						this.database.update(str, localContentValues, paramString, null);
					} catch (Throwable localThrowable2) {
						ErrorReporter.report(localThrowable2, "dbs", "udd");
					} finally {
						if (this.database != null) 
						{
							this.database.close();
							this.database = null;
						}
					}
				}
			} else {
				synchronized (this.model) {
					SQLiteDatabase localSQLiteDatabase1 = getWritableDatabase();
					this.database = localSQLiteDatabase1;
					if (this.database != null) {
						try {
							Table table1 = getTableAnnotation(paramT.getClass());
							String str1 = getTableName(table1);
							if ((!TextUtils.isEmpty(str1)) && (this.database != null)) 
							{
								ContentValues localContentValues1 = toContentValues(paramT, table1);
								this.database.insert(str1, null, localContentValues1);
							}
						} catch (Throwable localThrowable1) {
							ErrorReporter.report(localThrowable1, "dbs", "itd");
						} finally {
							if (this.database != null) 
							{
								this.database.close();
								this.database = null;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the rows of the class's table that the where clause matches; its ? placeholders take
	 * the values given. Returns how many rows went, 0 on a failure.
	 */
	public final int delete(Class<?> paramClass, String paramString, String... paramArgs)
	{
		synchronized (this.model) {
			String str = getTableName(getTableAnnotation(paramClass));
			// getWritableDatabase stores the opened connection in the database field, which the
			// delete call below uses.
			if ((TextUtils.isEmpty(str)) || (getWritableDatabase() == null)) {
				return 0;
			}
			try {
				return this.database.delete(str, paramString, paramArgs);
			} catch (Throwable localThrowable) {
				ErrorReporter.report(localThrowable, "dbs", "dld");
				return 0;
			} finally {
				// Runs after both the return and the failure path, so the connection is closed
				// either way.
				this.database.close();
				this.database = null;
			}
		}
	}

	public final SQLiteDatabase getReadableDatabase() 
	{
		try {
			// An open connection is returned as is, even a writable one. On failure the error is
			// reported and whatever the field holds is returned, which may be null.
			if (this.database == null) 
			{
				SQLiteDatabase localSQLiteDatabase = this.openHelper.getReadableDatabase();
				this.database = localSQLiteDatabase;
			}
		}catch (Throwable localThrowable) {
			ErrorReporter.report(localThrowable, "dbs", "grd");
		}
		return this.database;
	}

	public final SQLiteDatabase getWritableDatabase() 
	{
		try {
			// A read-only connection is closed and replaced, since update, insert and delete need
			// write access.
			if ((this.database == null) || (this.database.isReadOnly())) {
				if (this.database != null) 
				{
					this.database.close();
				}
				SQLiteDatabase localSQLiteDatabase = this.openHelper.getWritableDatabase();
				this.database = localSQLiteDatabase;
			}
		}
		catch (Throwable localThrowable) {
			ErrorReporter.report(localThrowable, "dbs", "gwd");
		}
		return this.database;
	}
}
