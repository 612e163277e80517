/*
 * Collects the rows of a query as DbRecord objects that all share this one column-name vector, so
 * each record can be read by column name or by position; the empty flag turns false at the first
 * added row.
 */
package it.bribelia.services.info.backend.db;

public class DbResultSet {
  private java.util.Vector columnNames;
  private java.util.Vector dati = new java.util.Vector();
  private boolean isempty = true;

  public DbResultSet(java.util.Vector columnNames) {
      this.columnNames = columnNames;
  }

  /**
   * Crea il ResultSet vuoto.  
   */
  public DbResultSet() {
      // With no column names, records added later answer every lookup by name with 0, or with null
      // for strings.
      this.columnNames = null;
  }
  
  public void addRecord(java.util.Vector riga) {
      this.dati.add(new DbRecord(riga,this.columnNames));
      this.isempty = false;
  }

  public int getNumRecord() {
      return this.dati.size();
  }

  public DbRecord getRecord(int pos) {
      return (DbRecord) this.dati.elementAt(pos);
  }

  public boolean isEmpty() {
      return this.isempty;
  }

  public String toString() {
      String s = new String("Records .: " + getNumRecord() + "\n");
      java.util.Enumeration enumeration = this.dati.elements();

      while(enumeration.hasMoreElements()) {
          s = s + ((DbRecord) enumeration.nextElement()).toString() + "\n";
      }

      return s;
  }
}
