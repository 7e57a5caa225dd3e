/*
 * Answers JDBC's questions about the driver and the connected server from fixed values, from the
 * TelvirelConnection it was built with, and from the server's version string held by that
 * connection's cm. Only getTypeInfo builds a result set: it fills a TelvirelResultSet in memory
 * from the TYPES table and marks it complete, so no statement or server round trip is involved.
 * The version getters parse the same string that getDatabaseProductVersion returns whole. The
 * catalog queries and the two wrapper methods all throw an SQLException with SQLState IM001, made
 * by one helper.
 */
package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 * What the driver knows of itself and of the server it is connected to. The answers follow what
 * the driver's own code does; the catalog queries refuse, since the server's system catalog is
 * not named by the driver.
 */
public class TelvirelDatabaseMetaData implements DatabaseMetaData
{
    /** The types getTypeInfo lists: the java.sql.Types code and the precision of each. */
    private static final int[][] TYPES = { { Types.SMALLINT, 5 }, { Types.INTEGER, 10 }, { Types.BIGINT, 19 },
            { Types.FLOAT, 38 }, { Types.REAL, 7 }, { Types.DOUBLE, 15 }, { Types.NUMERIC, 38 }, { Types.DECIMAL, 38 },
            { Types.CHAR, 0 }, { Types.VARCHAR, 0 }, { Types.DATE, 24 }, { Types.BLOB, 0 }, { Types.BINARY, 0 },
            { TelvirelTypes.SQL_NIBBLE, 0 }, { Types.OTHER, 0 } };

    /**
     * Set once by the constructor; it supplies the URL, the user name and the version string, and
     * it is the object getConnection returns.
     */
    private TelvirelConnection conn;

    /**
     * Package-private, so only code in this package can create one.
     */
    TelvirelDatabaseMetaData(TelvirelConnection conn)
    {
        this.conn = conn;
    }

    /**
     * Builds the exception without throwing it, so each caller writes throw unsupported(...) and
     * needs no return after it. IM001 is the X/Open state for a function the driver does not
     * support; the message ends with the method's name, as in "ERROR:Telvirel does not support
     * getTables".
     */
    private static SQLException unsupported(String method)
    {
        return new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support " + method, "IM001");
    }

    /** A number of the server's version string major.minor.patch, or 0. */
    private int versionPart(int i)
    {
        try
        {
            // Splits on a literal dot, which the regex needs escaped, and parses part i. With
            // version string 7.2.1, part 0 gives 7 and part 1 gives 2; a string with fewer parts,
            // a part such as 2beta, or a null string or cm raises a RuntimeException that the
            // catch turns into 0.
            return Integer.parseInt(conn.cm.versionString.split("\\.")[i]);
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    /**
     * One row for each type the driver reads and binds, in the columns JDBC names for type
     * information; a result set with no statement, complete when returned.
     */
    public ResultSet getTypeInfo() throws SQLException
    {
        // The eighteen column names JDBC gives for type information, in its order; position i here
        // is column i+1 of the result.
        String[] names = { "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX",
                "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
                "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE",
                "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX" };
        TelvirelResultSet rs = new TelvirelResultSet();
        // meta.set below replaces existing slots, so this call has to yield all 18 of them before
        // the loop runs.
        TableMetaData meta = rs.getTableMetaData(names.length);
        for (int i = 0; i < names.length; i++)
        {
            ColumnMetaData column = new ColumnMetaData(names[i]);
            // Positions 0, 3, 4, 5 and 12 (TYPE_NAME, LITERAL_PREFIX, LITERAL_SUFFIX,
            // CREATE_PARAMS, LOCAL_TYPE_NAME) hold strings and are typed VARCHAR; the rest are
            // INTEGER, including SQL_DATA_TYPE and SQL_DATETIME_SUB, which are null in every row.
            boolean text = i == 0 || i == 3 || i == 4 || i == 5 || i == 12;
            column.setTYPE_ID(text ? TelvirelTypes.SQL_VARCHAR : TelvirelTypes.SQL_INTEGER);
            meta.set(i, column);
        }
        // One row per TYPES entry, in table order, so the result has 15 rows; adding an entry to
        // TYPES adds a row here with no other change.
        for (int i = 0; i < TYPES.length; i++)
        {
            int type = TYPES[i][0];
            String name = TelvirelTypes.getSQLTypeNameForSQL(type);
            boolean text = type == Types.CHAR || type == Types.VARCHAR;
            // CHAR, VARCHAR and DATE literals are wrapped in single quotes, so prefix and suffix
            // are both a quote; every other type gets null for both.
            String quote = text || type == Types.DATE ? "'" : null;
            boolean numeric = type == Types.NUMERIC || type == Types.DECIMAL;
            TelvirelRow row = new TelvirelRow(names.length);
            // Values are positional and must follow the names array one for one. For DECIMAL the
            // row is: its name, Types.DECIMAL, precision 38, no quotes, create params
            // "precision,scale", typeNullable, case sensitivity 0, typeSearchable, three zeros,
            // the name again, minimum scale 0, maximum scale 38, two nulls and radix 10.
            // typeNullable and typeSearchable are constants inherited from DatabaseMetaData.
            row.addAll(Arrays.asList(name, type, TYPES[i][1], quote, quote, text ? "length" : numeric ? "precision,scale" : null,
                    typeNullable, text ? 1 : 0, typeSearchable, 0, 0, 0, name, 0, numeric ? 38 : 0, null, null, 10));
            rs.addRow(row);
        }
        // Marked complete, as ABCheckResultSet does with its own in-memory rows, since no
        // statement or server cursor stands behind these rows.
        rs.setFetchComplete(true);
        return rs;
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        return false;
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        return false;
    }

    /**
     * Asks the connection on each call; nothing is cached here, and the same holds for
     * getUserName.
     */
    public String getURL() throws SQLException
    {
        return conn.getURL();
    }

    public String getUserName() throws SQLException
    {
        return conn.getUser();
    }

    /**
     * Always false; the connection's own read-only setting is not consulted.
     */
    public boolean isReadOnly() throws SQLException
    {
        return false;
    }

    /**
     * Of the four null-ordering answers only this one is true: nulls sort as if larger than any
     * value, so they come last ascending and first descending.
     */
    public boolean nullsAreSortedHigh() throws SQLException
    {
        return true;
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    public String getDatabaseProductName() throws SQLException
    {
        return "Telvirel";
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        // The whole version string; getDatabaseMajorVersion and getDatabaseMinorVersion parse
        // their numbers out of this same string.
        return conn.cm.versionString;
    }

    public String getDriverName() throws SQLException
    {
        return "Telvirel JDBC driver";
    }

    public String getDriverVersion() throws SQLException
    {
        // Built from the two getters below, giving 3.3; changing either number changes this string
        // too.
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion()
    {
        return 3;
    }

    public int getDriverMinorVersion()
    {
        return 3;
    }

    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    /**
     * With the getters around it: unquoted identifiers are reported as stored in upper case,
     * quoted ones as stored in mixed case, and exactly one answer in each group of three is true.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    /**
     * A double quote, the quoting the mixed-case quoted-identifier answers above refer to.
     */
    public String getIdentifierQuoteString() throws SQLException
    {
        return "\"";
    }

    public String getSQLKeywords() throws SQLException
    {
        // This and the function lists below return an empty string rather than null, reporting no
        // extra keywords and no named functions.
        return "";
    }

    public String getNumericFunctions() throws SQLException
    {
        return "";
    }

    public String getStringFunctions() throws SQLException
    {
        return "";
    }

    public String getSystemFunctions() throws SQLException
    {
        return "";
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return "";
    }

    public String getSearchStringEscape() throws SQLException
    {
        // One backslash, doubled only in the Java literal, for escaping the LIKE wildcards _ and %
        // in metadata patterns.
        return "\\";
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return "";
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return true;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        return true;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return true;
    }

    public boolean supportsConvert() throws SQLException
    {
        return false;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        return false;
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return true;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return true;
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return true;
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return true;
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        // One result per execution is reported, matching supportsMultipleOpenResults returning
        // false.
        return false;
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return true;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return true;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return true;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        return true;
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return false;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return true;
    }

    public String getSchemaTerm() throws SQLException
    {
        return "schema";
    }

    public String getProcedureTerm() throws SQLException
    {
        return "procedure";
    }

    /**
     * Catalogs are called "database"; with an empty separator and every supportsCatalogsIn answer
     * false, catalog names are not reported as usable in qualified names, and the five schema
     * answers are false the same way.
     */
    public String getCatalogTerm() throws SQLException
    {
        return "database";
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        return false;
    }

    public String getCatalogSeparator() throws SQLException
    {
        return "";
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        return false;
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        return false;
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return false;
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return true;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return true;
    }

    public boolean supportsUnion() throws SQLException
    {
        return true;
    }

    public boolean supportsUnionAll() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return true;
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // For this and the other limits returning 0, JDBC reads 0 as no limit or not known.
        return 0;
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        // The one nonzero length limit, taken from ColumnMetaData so the two stay equal.
        return ColumnMetaData.MAX_COLUMN_NAME_LEN;
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        return 0;
    }

    public int getMaxConnections() throws SQLException
    {
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxIndexLength() throws SQLException
    {
        return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxRowSize() throws SQLException
    {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return false;
    }

    public int getMaxStatementLength() throws SQLException
    {
        return 0;
    }

    public int getMaxStatements() throws SQLException
    {
        // Reported as the most statements one connection can have open at the same time.
        return 1023;
    }

    public int getMaxTableNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxUserNameLength() throws SQLException
    {
        return 0;
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        // READ_COMMITTED is one of the three levels supportsTransactionIsolationLevel accepts.
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public boolean supportsTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // True for READ_COMMITTED, REPEATABLE_READ and SERIALIZABLE; READ_UNCOMMITTED and
        // TRANSACTION_NONE get false.
        return level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_REPEATABLE_READ
                || level == Connection.TRANSACTION_SERIALIZABLE;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        // This and the other catalog queries throw at once without sending anything to the server.
        throw unsupported("getProcedures");
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getProcedureColumns");
    }

    public ResultSet getTables(String catalog, String schemaPattern, String namePattern, String[] types) throws SQLException
    {
        throw unsupported("getTables");
    }

    public ResultSet getSchemas() throws SQLException
    {
        throw unsupported("getSchemas");
    }

    public ResultSet getCatalogs() throws SQLException
    {
        throw unsupported("getCatalogs");
    }

    public ResultSet getTableTypes() throws SQLException
    {
        throw unsupported("getTableTypes");
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getColumns");
    }

    public ResultSet getColumnPrivileges(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getColumnPrivileges");
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getTablePrivileges");
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        throw unsupported("getBestRowIdentifier");
    }

    public ResultSet getVersionColumns(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getVersionColumns");
    }

    public ResultSet getPrimaryKeys(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getPrimaryKeys");
    }

    public ResultSet getImportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getImportedKeys");
    }

    public ResultSet getExportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getExportedKeys");
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        throw unsupported("getCrossReference");
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        throw unsupported("getIndexInfo");
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Forward-only and scroll-insensitive are accepted; TYPE_SCROLL_SENSITIVE is not.
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Both checks must pass: TYPE_FORWARD_ONLY with CONCUR_READ_ONLY gives true,
        // TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE gives false, and an unaccepted type gives
        // false whatever the concurrency.
        return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // With only read-only result sets reported, every visibility and detection answer here and
        // below is false.
        return false;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String namePattern, int[] types) throws SQLException
    {
        throw unsupported("getUDTs");
    }

    public Connection getConnection() throws SQLException
    {
        // The connection given to the constructor, returned as is.
        return conn;
    }

    public boolean supportsSavepoints() throws SQLException
    {
        return true;
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return false;
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getSuperTypes");
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getSuperTables");
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getAttributes");
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Only HOLD_CURSORS_OVER_COMMIT is accepted, the same value getResultSetHoldability
        // reports.
        return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public int getResultSetHoldability() throws SQLException
    {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        // Part 0 of the version string; with 7.2.1 this is 7, and 0 if that part is missing or not
        // a number.
        return versionPart(0);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        // Part 1; with 7.2.1 this is 2, and 0 for a version string with no dot.
        return versionPart(1);
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // Together with the minor getter below, this reports JDBC 4.3.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 3;
    }

    public int getSQLStateType() throws SQLException
    {
        // sqlStateXOpen is inherited from DatabaseMetaData and says SQLStates take the X/Open
        // form, as the driver's own codes such as 01S00, 08003 and IM001 do.
        return sqlStateXOpen;
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        // The driver offers no RowId values, so no lifetime applies.
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        throw unsupported("getSchemas");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw unsupported("getClientInfoProperties");
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String namePattern) throws SQLException
    {
        throw unsupported("getFunctions");
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getFunctionColumns");
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException
    {
        throw unsupported("getPseudoColumns");
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return false;
    }

    public long getMaxLogicalLobSize() throws SQLException
    {
        // As with the other limits, 0 means no limit or not known.
        return 0;
    }

    public boolean supportsRefCursors() throws SQLException
    {
        return false;
    }

    public boolean supportsSharding() throws SQLException
    {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Instead of returning false, both wrapper methods throw with IM001, so a caller probing
        // isWrapperFor must be ready for an SQLException.
        throw unsupported("unwrap");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw unsupported("isWrapperFor");
    }
}
