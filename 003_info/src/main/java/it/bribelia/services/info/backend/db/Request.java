/*
 * Carries one query for QueryManager: its SQL text and an ordered list of string parameters bound
 * by position, with a key and a label list kept alongside.
 */
package it.bribelia.services.info.backend.db;

import java.util.Vector;

public class Request {
   private String key;
   private java.util.Vector labels;
   private java.util.Vector params;
   private String stringSQL;

   public void addLabel(String myLabel){
       if (labels==null) {
           labels= new java.util.Vector();
        }
       labels.addElement(myLabel);
   }
   public void addParam(String myParam){
       // The vector is created on the first add, so a request with no parameters returns null from
       // getParams, which QueryManager treats as no bindings.
       if (params==null) {
           params= new java.util.Vector();
        }
       params.addElement(myParam);
   }
   public String getKey(){
       return this.key;
   }

   public Vector getLabels(){
       return this.labels;
   }
   public Vector getParams(){
       return this.params;
   }


  public String getStringSQL(){
      return this.stringSQL;
  }
   public void setKey(String myKey){
       this.key=myKey;
   }
   public void setLabels(Vector myLabels){
       this.labels=myLabels;
   }
   public void setParams(Vector myParams){
       this.params=myParams;
   }
   public void setStringSQL(String query) {
       this.stringSQL=query;
   }

}
