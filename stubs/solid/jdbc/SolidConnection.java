package solid.jdbc;
// PLACEHOLDER skeleton - to be replaced
public interface SolidConnection extends java.sql.Connection { int getServerCodeBaseInt(); }
