package it.bribelia.services.info.backend.db;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One row of values, kept parallel to the column-name vector: position i of the record belongs to
 * name i.
 */
public class DbRecord {
  private java.util.Vector columnNames;
  private java.util.Vector record;

  public DbRecord(java.util.Vector record,java.util.Vector columnNames) {
      this.columnNames = columnNames;
      this.record = record;
  }

  /**
   * An unknown name gives indexOf -1, which falls into the catch of the int overload and yields 0.
   */
  public double getCampoDouble(String col) {
    if (this.columnNames==null) {
      return 0.0;
    }else {
      int pos = this.columnNames.indexOf(col);
      return getCampoDouble(pos);
    }
  }

  /**
   * Returns 0.0 for SQL NULL, unparsable text or a bad index, so 0 cannot be told apart from a
   * missing value.
   */
  public double getCampoDouble (int col) {
    double ret = 0.0;
    try {
      ret = (new Double((String)this.record.elementAt(col))).doubleValue();
    } catch (Exception e) {
      ret = 0.0;
    }
    return ret;
  }

  public float getCampoFloat(String col) {
      if (this.columnNames==null) {
          return 0.0f;
      } else {
          int pos = this.columnNames.indexOf(col);
          return this.getCampoFloat(pos);
      }
  }

  public float getCampoFloat (int col) {
      float ret = 0;
      try {
          ret = (new Float((String) this.record.elementAt(col))).floatValue();
      } catch (Exception e) {
          ret = 0;
      }

      return ret;
  }

  public int getCampoInt(String col) {
      if (this.columnNames==null) {
          return 0;
      } else {
          int pos = this.columnNames.indexOf(col);
          return this.getCampoInt(pos);
      }
  }

  /**
   * Integer parsing rejects decimals, so a stored "3.5" comes back as 0.
   */
  public int getCampoInt (int col) {
    int ret = 0;
    try {
      ret = (new Integer((String)this.record.elementAt(col))).intValue();
    } catch (Exception e) {
      ret = 0;
    }
    return ret;
  }

  public String getCampoString (String col) {
      if (this.columnNames==null) {
          return null;
      } else {
          int pos = this.columnNames.indexOf(col);
          return this.getCampoString(pos);
      }
  }

  /**
   * No catch here: an unknown name (-1) throws ArrayIndexOutOfBoundsException, and SQL NULL gives
   * null.
   */
  public String getCampoString (int col) {
      return ((String) this.record.elementAt(col));
  }

  /**
   * Restituisce il vettore con i nomi delle colonne.
   * @return Il vettore con i nomi delle colonne.
   */
  public Vector getColumnNames() {
      return this.columnNames;
  }
  
  /**
   * Restituisce l'hashtable rappresentante la riga della tabella dati.
   * @return l'hashtable rapprente la riga della tabella dati.
   */
  public Hashtable toHashtable() {
      // Nulls are skipped because Hashtable rejects null keys and values. Throws
      // NullPointerException when columnNames is null.
      Hashtable ht = new Hashtable();
      for (int i = 0 ; i < this.record.size() ; i++) {
          String key = (String) this.columnNames.get(i);
          String val = (String) this.record.get(i);
          if (key != null && val != null) {
              ht.put(key, val);
          }
      }
      return ht;
  }
  
  /**
   * Restituisce una rappresentazione a stringa dell'oggetto: nel dettaglio, concatena le
   * colonne e i relativi valori.
   * @return La rappresentazione stringa dell'oggetto.
   */
  public String toString() {
      String s = "";
      for (int i = 0 ; i < this.columnNames.size() ; i++) {
          s += "[" + (String) this.columnNames.elementAt(i) + " = " + this.record.elementAt(i) + "]  ";
      }
      return s;
  }

  /**
   * Restituisce il vettore con la singola riga della tabella dati.
   * @return il vettore con la singola riga della tabella dati.
   */
  public Vector toVector() {
      // Returns the internal vector itself, so changes to it alter this record.
      return this.record;
  }

}
