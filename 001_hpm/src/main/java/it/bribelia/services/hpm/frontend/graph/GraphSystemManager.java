package it.bribelia.services.hpm.frontend.graph;

import j3.graph.DefaultGraphSystemManager;

/**
 * Classe utilizzata per rintracciare il sistema di gestione dei grafici
 *
 */
class GraphSystemManager extends DefaultGraphSystemManager {
  private static GraphSystemManager instance;

  private GraphSystemManager() {
  }

  /**
   * Synchronized so that concurrent first calls share a single instance.
   */
  public synchronized static GraphSystemManager getInstance(){
    if (instance == null) instance = new GraphSystemManager();
    return instance;
  }
}
