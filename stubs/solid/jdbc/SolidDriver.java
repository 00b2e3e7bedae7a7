package solid.jdbc;
// PLACEHOLDER skeleton - to be replaced
public class SolidDriver {}
