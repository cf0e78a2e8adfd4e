package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/**
 * Shared builders that fill an engine entity from this symbol's child symbols; used by Entity and
 * Mesh.
 */
public class EntityLibItem extends SymbolClass {

	/**
	 * Returns without changes when there is no interface. Each service becomes a prototype string,
	 * e.g. "send( int a , bool b )", or "send(  )" with no parameters.
	 */
	public void buildInterface(HAbstractEntity pEntity) {
		EntityInterface		pInterface =  (EntityInterface)findFirst(EntityInterface.class);
		if ( pInterface == null ) {
			// no entity interface
			return;
		}
		// create arrays to collect components.
		ArrayList<Service>	alServices		= new ArrayList<Service>();
		// fill the arrays with values from the symbols.
		pInterface.findAll(alServices, Service.class);

		//Add these services to the interface.
		for (Service pService : alServices) {
	  	ServiceName		pServiceName	= (ServiceName)pService.findFirst(ServiceName.class);
	  	String	szServiceName	= pServiceName.toString();
	  	// get all of the input parameters.
			ArrayList<ServiceParameter>	alServiceParms		= new ArrayList<ServiceParameter>();
			pService.findAll(alServiceParms, ServiceParameter.class);
	  	String	szServicePrototype	= szServiceName;
	  	boolean bOpen 	= false;
		  szServicePrototype += "( ";
			for (ServiceParameter pServiceParam : alServiceParms) {
		  	ServiceParamType pServiceParamType	= (ServiceParamType)pServiceParam.findFirst(ServiceParamType.class);
		  	String	szServiceParamType = pServiceParamType.toString();
		  	ServiceParamName pServiceParamName = (ServiceParamName)pServiceParam.findFirst(ServiceParamName.class);
		  	String szServiceParamName = pServiceParamName.toString();
		  	// The first parameter gets no separator, and each later one is preceded by " , ".
		  	if ( !bOpen ) {
		  		// if this is the first of its kind.
		  		bOpen = true;
		  	} else {
		  		// separate by this
		  		szServicePrototype += " , ";
		  	} // if ( !bOpen ) {
		  	szServicePrototype += szServiceParamType;
			  szServicePrototype += " ";
			  szServicePrototype += szServiceParamName;
			} // for alServiceParms
		  szServicePrototype += " )";
		  // add the service.
		  pEntity.addService(szServicePrototype);
		} // for
	} // public void buildInterface


	/**
	 * Adds each state by its text in symbol order; nothing is added when there is no States block.
	 */
	public void buildStates(HEntity	pEntity) {
		States pStates = (States)findFirst(States.class);
		if ( pStates != null ) {
			ArrayList<State>	alStates	= new ArrayList<State>();
			pStates.findAll(alStates, State.class);
			// add each state to the entities state machine.
			for (State	pState : alStates) {
				// No further data is passed for the state, only its name.
				pEntity.addState(pState.toString(), null);
			} // for all states.
		} // if ( pStates != null ) {
	} // public void buildStates(HEntity pEntity)

	/**
	 * Builds each declared parameter from its reference type. At most one modifier is read per
	 * parameter.
	 */
	public void buildParams(HEntity pEntity) {
		EntityParams pEntityParams = (EntityParams)findFirst(EntityParams.class);
		if ( pEntityParams != null ) {
			// look for all members in the params class.
			ArrayList<EntityParam>		alParameters		= new ArrayList<EntityParam>();
			pEntityParams.findAll(alParameters, EntityParam.class);
			for (EntityParam pEntityParam : alParameters) {
				// look for a modifier.
				ParamModifier	pParamModifier
						= (ParamModifier)pEntityParam.findFirst(ParamModifier.class);
				ReferenceParameter pReferenceParameter
							= (ReferenceParameter)pEntityParam.findFirst(ReferenceParameter.class);
				// look for an initial value
				InitalValue pInitVal =  (InitalValue)pReferenceParameter.findFirst(InitalValue.class);

				String szMod 			= null;
				boolean bReadOnly = false;
				boolean bStatic 	= false;
				boolean bFinal 		= false;
				// determine if the modifier is valid and turn on/off parameter switches.
				if ( pParamModifier != null ) {
					szMod = pParamModifier.toString();
					// An unknown modifier is reported with its source line, but the parameter is
					// still added without flags.
					switch ( szMod ) {
						// Select the switches based on the name of the modifier.
						case "final":
							bFinal = true;
						break;
						case "static":
							bStatic = true;
						break;
						case "read_only":
							bReadOnly = true;
						break;
						default:
							int nLine = m_pDataSource.GetLineNumber(pEntityParam.m_nStart);
							AConsole.app_error("Unknown modifier: '"+szMod+"' on line: "+nLine);
							String szLine = m_pDataSource.GetLine(nLine);
							AConsole.app_info(szLine);
						break;
					} // switch ( szMod )
				} // if

				// A parameter whose type cannot be instantiated is reported and skipped.
				HParameter pHParameter = pReferenceParameter.getType();
		  	if (pHParameter != null ) {

		  		// set the flags to pass to the parameter.
		  		if ( bFinal ) {
		  			pHParameter.setFinal(true);
		  		} // if
		  		if ( bReadOnly ) {
		  			// read_only sets the label read-only flag on the parameter.
		  			pHParameter.setLabelReadOnly(true);
		  		} // if
		  		// set initial value if we have one.
		  		if ( pInitVal != null ) {
		  			// The initial value is applied after the flags are set.
		  			pHParameter.setValueFromParsableText(pInitVal.toString());
		  		} // if ( pInitVal != null ) {

		  		// Static parameters go to a separate list from the normal parameter list.
		  		if ( bStatic ) {
		  			// add as a static parameter.
		  			pEntity.getStaticParams().add(pHParameter);
		  		} else {
		  			// add as a normal parameter.
						pEntity.getParameterList().add(pHParameter);
		  		} // if (

		  	} else {
					int nLine = m_pDataSource.GetLineNumber(pEntityParam.m_nStart);
					AConsole.app_error("Could not create an instance for parameter '"
															+ pReferenceParameter.getName()+"' on line: "+nLine);
					String szLine = m_pDataSource.GetLine(nLine);
					AConsole.app_info(szLine);
				} // if (pHParameter != null ) {

			} // for parameters.

		} // if ( pEntityParams != null ) {

	} // public void buildParams( pEntity)

	/**
	 * Builds ports. A port needs a name and a message type; if either is missing the port is
	 * skipped. A missing role only gives a warning and falls back to NONE.
	 */
	public void buildPorts(HEntity pEntity) {
		EDLFile 			pEDLFile			= (EDLFile)findParent(EDLFile.class);
		HProject			pProject			= pEDLFile.getProject();

		Ports pPorts = (Ports)findFirst(Ports.class);

		if ( pPorts != null ) {
			// look for all members in the ports class.
			ArrayList<Port>		alPorts		= new ArrayList<Port>();
			pPorts.findAll(alPorts, Port.class);

			for (Port pPort : alPorts) {
		  	PortName 		pName = (PortName)pPort.findFirst(PortName.class);

		  	if ( pName == null ) {
					int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
					AConsole.app_error("Missing port name on line: "+nLine);
					String szLine = m_pDataSource.GetLine(nLine);
					AConsole.app_info(szLine);
					continue;
		  	} // if ( pName

		  	// Empty string means no role was given and maps to port type NONE.
		  	String szPortType = "";
		  	PortType		pPortType = (PortType)pPort.findFirst(PortType.class);
		  	if ( pPortType == null ) {
					int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
					AConsole.app_warning("Missing port type on line: "+nLine);
					String szLine = m_pDataSource.GetLine(nLine);
					AConsole.app_info(szLine);
		  	} else {
		  		szPortType = pPortType.toString();
		  	}

		  	PortMessageType pPortMessageType
		  								= (PortMessageType)pPort.findFirst(PortMessageType.class);
		  	if ( pPortMessageType == null ) {
					int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
					AConsole.app_error("Missing port message type on line: "+nLine);
					String szLine = m_pDataSource.GetLine(nLine);
					AConsole.app_info(szLine);
					continue;
		  	} // if ( pPortMessageType == null ) {
		  	PortCount pPortCount = (PortCount)pPort.findFirst(PortCount.class);
				// Set the port properties.
		  	String				szMessageType = pPortMessageType.toString();
	  		String 				szPortName		= pName.toString();
	  		// Need to find the parameter on which this port will connect.
				HParameter 		pParameter
										= pProject.getParameterLibrary().getParameterOfType(szMessageType);

				if ( pParameter != null ) {

					// The parameter has to be of type link parameter.
					if ( HLinkParameter.class.isAssignableFrom(pParameter.getClass()) ) {

						HLinkParameter		pLinkParameter = (HLinkParameter)pParameter;
						HPort 	pNewPort	= new HPort();
						pNewPort.setName(szPortName);
						// assign the parameter message model from the parameter library.
						pNewPort.setLinkParameter(pLinkParameter);
						// Every port starts with its side set to UNKNOWN.
						pNewPort.setSide(HEnumTypes.HSide.UNKNOWN);
						// set the enumerated symbol type to be a supported enumerated link type.
						switch ( szPortType ) {
							// Select the port type based on the declared role.
							case "":
								pNewPort.setPortType(HEnumTypes.HPortType.NONE);
							break;
							case "DESTINATION":
								pNewPort.setPortType(HEnumTypes.HPortType.DEST);
							break;
							case "SOURCE":
								pNewPort.setPortType(HEnumTypes.HPortType.SRC);
							break;
							// An unknown role is reported, and the port is still created with type
							// NONE.
							default:
								int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
								AConsole.app_error("Unkown role "+szPortType+" for PORT declaration on line: "+nLine);
								String szLine = m_pDataSource.GetLine(nLine);
								AConsole.app_info(szLine);
								pNewPort.setPortType(HEnumTypes.HPortType.NONE);
							break;
						} // switch ( szPortType )

						if ( pPortCount != null ) {
							// A count turns the port into an array of that size;
							// NumberFormatException propagates if the text is not an integer.
							int	nCount = Integer.parseInt(pPortCount.toString());
							pNewPort.setArray(nCount);
						} // if ( pPortCount != null ) {
						// finally add the port to the list.
						pEntity.getPortList().add(pNewPort);

					} else {
						int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
						AConsole.app_error("Parameter of type '"+szMessageType
										  +"' was not a Link type parameter on line: "+nLine);
						String szLine = m_pDataSource.GetLine(nLine);
						AConsole.app_info(szLine);
					} // is link parameter.


				} else {
					int nLine = m_pDataSource.GetLineNumber(pPort.m_nStart);
					AConsole.app_error("Could not find a link parameter of type '"
							                 +szMessageType+"' on line: "+nLine );
					String szLine = m_pDataSource.GetLine(nLine);
					AConsole.app_info(szLine);
				} // if ( pParameter != null ) {

			} // for ports

		} // if ( pPorts != null ) {

	} // public void buildPorts

} // public class
