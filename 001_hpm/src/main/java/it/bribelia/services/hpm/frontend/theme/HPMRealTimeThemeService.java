/*
 * Builds the real-time theme report and sets up its map before it is shown. buildReportResult
 * produces the same titles and code/value matrix as the historian theme, and also stores the
 * Parameter in the report's properties. setupLayerSet reads that Parameter back to pick which
 * configured layers to select and style. It runs from the report configuration's
 * setupReportBeforeShow hook, and only for theme models. The layer set, layer ids and each layer's
 * border, fill, label, label size and parameter filter come from config arrays matched by
 * position. buildBatchResponse sends the request off as a scheduled job.
 */
package it.bribelia.services.hpm.frontend.theme;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.ServiceReportConfiguration;
import it.bribelia.frontend.result.SimpleColumnInfoReportResult;
import it.bribelia.frontend.result.SimpleThemeReportResult;
import it.bribelia.j3report.func.inst.ServiceAbstractInstantFunc;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import j3.frontend.result.ReportResult;
import j3.geodata.VectorLayer;
import j3.graph.GraphSystemManager;
import j3.report.ReportViewManagerModel;
import j3.theme.ThemeViewManagerModel;
import j3.util.rendering.GraphicDescriberPolygon;
import j3.util.ui.label.LabelLayer;
import j3.util.ui.layertree.LayerNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class HPMRealTimeThemeService extends HPMThemeService implements it.bribelia.services.hpm.HPMRealTimeThemeService
{
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");
	/**
	 * Key of each layer's parameter filter: a layer is selected only when its entry is empty or
	 * contains the current parameter id.
	 */
	protected final static String CONF_GEO_LAYER_IDPARAM = "geo.layer[@id_param]";

	
	public HPMRealTimeThemeService()
	{
		super(SERVICE_ID.getId(), 1);
	}

	public String getName()
	{
		return i18n.getString("service.hpm.rt.theme.Name");
	}

	public String getRemark()
	{
		return i18n.getString("service.hpm.rt.theme.Remark");
	}

	public ImageIcon getBigIcon()
	{
		return new ImageIcon(HPMUtils.class.getResource("frontend/resources/rt_theme_icon.png"));
	}

	protected String getTitelDataModel()
	{
		return i18n.getString("service.hpm.rt.theme.titologrande");
	}

	/*
	 * Loads the configured layer set and selects the configured layers (filtered by the
	 * current parameter), keeping the previously selected layers after them.
	 */
	protected void setupLayerSet(ThemeViewManagerModel gmodel)
	{
		// Every attribute array is indexed like layerId, so each must be at least as long as
		// layerId.
		String layerSetId = config.getString("geo.layerset[@id]", "");
		String[] layerId = config.getStringArray("geo.layer[@id]");
		String[] layerBorder = config.getStringArray("geo.layer[@border]");
		String[] layerFill = config.getStringArray("geo.layer[@fill]");
		String[] layerLabel = config.getStringArray("geo.layer[@label]");
		String[] layerLabeldim = config.getStringArray("geo.layer[@labeldim]");
		String[] layerIdparam = config.getStringArray(CONF_GEO_LAYER_IDPARAM);

		// With no layer set id or no layer ids, the model's current selection stays as it is.
		if (layerSetId.equals("") || layerId.length == 0)
			return;

		try
		{
			// A failed load is only logged, and selection goes on over whatever layers the manager
			// already offers.
			gmodel.getLocalLayerSetManager().loadVectorLayerSet(layerSetId);
		}
		catch(Throwable th)
		{
			Logger.getLogger("it.bribelia.frontend").log(Priority.WARN, "Error while LayerSet <<" + layerSetId + ">> loading", th);	
		}

		
		// Depends on buildReportResult having stored the Parameter in the report properties.
		Parameter param = (Parameter)gmodel.getReportResult().getProperties().get(PARAMETER);
		// The selection is copied before being cleared, so the earlier choice can be restored
		// after the configured layers.
		ArrayList origSelected = new ArrayList(gmodel.getLocalLayerSetManager().selected());
		gmodel.getLocalLayerSetManager().selected().removeAllElements();
	
		// Configured layers are selected in config order. For each id, the first available node
		// that passes the filter is selected and styled, then a system node with the same id is
		// selected without the filter.
		for(int i = 0; i < layerId.length; i++)
		{
			Enumeration enumer = gmodel.getLocalLayerSetManager().getAvailable();
			while(enumer.hasMoreElements())
			{
				LayerNode ln = (LayerNode)enumer.nextElement();
				// The filter is a substring test, so "NO2;PM10" admits parameter ids "NO2" and
				// "PM10".
				if (ln.getId().equals(layerId[i]) && (layerIdparam[i].equals("") || layerIdparam[i].indexOf(param.getId()) != -1))
				{
					gmodel.getLocalLayerSetManager().addSelectedLayerNodes(ln, true);
					
					if (ln.getRefLayer() instanceof VectorLayer)
					{
						// Boolean.valueOf gives true only for "true" in any letter case. The
						// border width falls back to 1 when missing or empty, so "" becomes 1.0f.
						boolean fill = Boolean.valueOf(layerFill[i]).booleanValue();
						float border = Float.parseFloat(layerBorder[i] != null && !layerBorder[i].equals("")?layerBorder[i]:"1");
						
						VectorLayer vl = (VectorLayer)ln.getRefLayer();
						if (vl.getGraphicDescriber() instanceof GraphicDescriberPolygon)
						{
							((GraphicDescriberPolygon)vl.getGraphicDescriber()).setFill(fill);
							((GraphicDescriberPolygon)vl.getGraphicDescriber()).setBorderStroke(new BasicStroke(border));
						}						
					}					
					
					// Labels are styled only when a label field is configured and the node's layer
					// is a LabelLayer.
					if (!layerLabel[i].equals("") && ln.getRefLayer() instanceof LabelLayer)
					{
						LabelLayer ll = (LabelLayer)ln.getRefLayer();
						ll.setColor(Color.BLACK);
						ll.setDuplicated(false);
						ll.setOverlapping(false);
						ll.setLabelField(layerLabel[i]);
						try
						{
							// The label size defaults to 10 when empty. An unparsable size is
							// logged at debug level and leaves the font unchanged, but the label
							// is still rebuilt.
							ll.setFont(new Font("Arial", Font.PLAIN, layerLabeldim[i].equals("")?10:Integer.parseInt(layerLabeldim[i])));
						}
						catch(NumberFormatException ex)
						{
							Logger.getLogger("it.bribelia.frontend").log(Priority.DEBUG, "Error while parding LABELDIM", ex);
						}
						ll.rebuildLabel();
					}
										
					// Stops at the first matching available node, so each config entry selects at
					// most one of them.
					break;
				}
			}
			
			// A system layer with the same id is selected too, whatever the parameter filter says.
			enumer = gmodel.getLocalLayerSetManager().getSystem();
			while(enumer.hasMoreElements())
			{
				LayerNode ln = (LayerNode)enumer.nextElement();
				if (ln.getId().equals(layerId[i]))
				{
					gmodel.getLocalLayerSetManager().addSelectedLayerNodes(ln, true);
					break;
				}
			}
			
			// Drops the configured id from the saved selection so it is not added twice. Walking
			// backwards keeps a removal from skipping the next element.
			for(int j = origSelected.size() - 1; j >= 0; j--)
			{
				LayerNode ln = (LayerNode)origSelected.get(j);
				if (ln.getId().equals(layerId[i]))
					origSelected.remove(j);	
			}
		}

		// The earlier selections that remain are added back from last to first, after all
		// configured layers.
		for(int j = origSelected.size() - 1; j >= 0; j--)
		{
			gmodel.getLocalLayerSetManager().addSelectedLayerNodes((LayerNode)origSelected.get(j), true);
		}
				
		// Listeners are told once, after the whole selection has been rebuilt.
		gmodel.getLayerSetInterface().notifyLayerSetChange();
	}

	public ServiceReportConfiguration getServiceReportConfiguration()
	{
		// The configuration offers no graph system and no instant function. Its only hook is the
		// layer setup before showing, which does nothing for models other than theme views.
		return new ServiceReportConfiguration()
		{
			public GraphSystemManager getGraphSystemManager()
			{
				return null;
			}

			public ServiceAbstractInstantFunc getInstantFunc(ReportViewManagerModel mdl)
			{
				return null;
			}

			public void setupReportBeforeShow(ReportViewManagerModel model)
			{
				if (!(model instanceof ThemeViewManagerModel))
					return;

				setupLayerSet((ThemeViewManagerModel)model);
			}
		};
	}

	protected ReportResult buildReportResult(ServiceRequest request, ServiceResponse response)
	{
		GeoEntity geoEntity = (GeoEntity)request.getParameter(GEO_ENTITY);
		String geoChild = (String)request.getParameter(GEO_CHILD_TYPE);
		Parameter parameter = (Parameter)response.getAttribute(PARAMETER);
		String mu = response.getAttribute(MEASURE_UNIT).toString();
		Elaboration elabor = (Elaboration)request.getParameter(REQUEST_ELABORATION);
		// Same id scheme as the historian theme: service id, parameter id and query joined by
		// underscores.
		SimpleThemeReportResult reportResult = new SimpleThemeReportResult(getID() + "_" + parameter.getId() + "_" + ((String)response.getAttribute(QUERY)));
		reportResult.setGeoParentChild(geoEntity.getId(), geoEntity.getClass().getName(), geoChild);

		// The properties carry the Parameter so that setupLayerSet can later filter layers by it.
		Hashtable props = new Hashtable();
		props.put(PARAMETER, parameter);
		reportResult.setProperties(props);
		
		String i18ntemplate = "";
		String[] i18nparams = null;
		Date mind = null;
		Date maxd = null;

		// Both bounds are cast according to the minimum date's type, Calendar or Date.
		if (request.getParameter(REQUEST_MIN_DATE) instanceof Calendar)
		{
			mind = ((Calendar)request.getParameter(REQUEST_MIN_DATE)).getTime();
			maxd = ((Calendar)request.getParameter(REQUEST_MAX_DATE)).getTime();
		}
		else
		{
			mind = (Date)request.getParameter(REQUEST_MIN_DATE);
			maxd = (Date)request.getParameter(REQUEST_MAX_DATE);
		}

		// No-filter and hourly elaborations list hour and date for both ends. Year-locked ones
		// list just the start date, and all others list start and end dates.
		if (elabor.getTimeFilter() == Elaboration.TIME_FILTER_DISABLED || elabor.getTimeFilter() == Elaboration.TIME_FILTER_HOUR)
		{
			i18ntemplate = "service.hpm.fromtotitle";
			SimpleDateFormat frmth = new SimpleDateFormat(HPMUtils.getHourTemplate(elabor.getTimeFilter()));
			SimpleDateFormat frmtd = new SimpleDateFormat(HPMUtils.getDateTemplate(elabor.getTimeFilter()));
			i18nparams = new String[]
			{
				frmth.format(mind), frmtd.format(mind), frmth.format(maxd), frmtd.format(maxd)
			};
		}
		else
		{
			if (isElaborationYearLock(elabor))
			{
				i18ntemplate = "service.hpm.fromtotitle2";
				SimpleDateFormat frmtd = new SimpleDateFormat(HPMUtils.getDateTemplate(elabor.getTimeFilter()));
				i18nparams = new String[]
				{
					frmtd.format(mind)
				};
			}
			else
			{
				i18ntemplate = "service.hpm.fromtotitle1";
				SimpleDateFormat frmtd = new SimpleDateFormat(HPMUtils.getDateTemplate(elabor.getTimeFilter()));
				i18nparams = new String[]
				{
					frmtd.format(mind), frmtd.format(maxd)
				};
			}
		}

		String geoEName = null;
		if (props != null)
			geoEName = (String)props.get(GEO_CHILD_NAME);

		// When no non-empty GEO_CHILD_NAME is set, the name falls back to the entity's localized
		// class label plus its own name.
		if (geoEName == null || geoEName.equals(""))
			geoEName = geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName();

		String ftitle = geoEName + " - " + parameter.getName() + " (" + mu + ")";
		String stitle = elabor.getName();

		String dataName = "service.hpm.measuredvals";
		String dataLabel = "service.hpm.value";
		String dataFormatter = TEMPLATE_NUMERIC_VALUE;
		String dataMU = mu;

		// Custom info replaces only its non-empty fields and may blank the unit. It also adds the
		// THRESHOLD, which must be non-null, with a unit taken from the UMIn key when set, else
		// the measure unit.
		CustomElabInfo elabInfo = getCustomElabInfo(elabor.getId());
		if (elabInfo != null)
		{
			dataName = elabInfo.dataName.equals("") ? dataName : elabInfo.dataName;
			dataLabel = elabInfo.dataLabel.equals("") ? dataLabel : elabInfo.dataLabel;
			dataFormatter = elabInfo.dataFormatter.equals("") ? dataFormatter : elabInfo.dataFormatter;
			if (!elabInfo.showUM)
				dataMU = "";

			Double th = (Double)request.getParameter(THRESHOLD);
			DecimalFormat thformat = new DecimalFormat(TEMPLATE_THRESHOLD_VALUE);
			String mutitle = mu;
			if (!elabInfo.UMIn.equals(""))
				mutitle = i18n.getString(elabInfo.UMIn);
			stitle += " (" + thformat.format(th.doubleValue()) + " " + mutitle + ")";
			stitle += " - " + MessageFormat.format(i18n.getString(i18ntemplate), i18nparams);
		}
		else
			stitle += " - " + MessageFormat.format(i18n.getString(i18ntemplate), i18nparams);

		reportResult.setTitles(ftitle, stitle);

		Vector codes = (Vector)response.getAttribute(CODES);

		Vector values[] = (Vector[])response.getAttribute(VALUES);
		SimpleColumnInfoReportResult infos[] = new SimpleColumnInfoReportResult[values.length];
		// For count elaborations the first column shows counts with no unit, whatever the custom
		// info says.
		if (isCountElab(elabor))
		{
			infos[0] = new SimpleColumnInfoReportResult(3, i18n.getString("service.hpm.measuredcount"), TEMPLATE_COUNT_VALUE);
			infos[0].setLabel(i18n.getString("service.hpm.valuecount"));
			infos[0].setMeasureUnit("");
		}
		else
		{
			infos[0] = new SimpleColumnInfoReportResult(3, i18n.getString(dataName), dataFormatter);
			infos[0].setLabel(i18n.getString(dataLabel));
			infos[0].setMeasureUnit(dataMU);
		}

		if (values.length == 2)
		{
			infos[1] = new SimpleColumnInfoReportResult(3, i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
			infos[1].setLabel(i18n.getString("service.hpm.validity"));
			infos[1].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
		}

		// Rows are codes, then values, then validity when present, e.g. 4 codes with one vector
		// give a 2 by 4 matrix. Every vector needs one Double per code.
		String data[][] = new String[values.length + 1][codes.size()];
		for (int i = 0; i < codes.size(); i++)
		{
			data[0][i] = (String)codes.elementAt(i);
			data[1][i] = ((Double)values[0].elementAt(i)).toString();
			if (values.length == 2)
				data[2][i] = ((Double)values[1].elementAt(i)).toString();
		}

		reportResult.setInfoData(infos, data);

		return reportResult;
	}
	
	public void buildBatchResponse() throws JobSchedulingException, RemoteException 
	{
		// buildRequest fills currentRequest, so it must come first. The job is labelled with the
		// real-time theme name from the view's bundle.
		this.buildRequest();
		executeJob(getID(), currentRequest, currentView.getResourceBundle().getString("service.hpm.rt.theme.Name"));

	}
	
}
