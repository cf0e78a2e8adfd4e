package com.dalmetec.hase.elf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import uk.ac.ed.inf.hase.Version;
import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityState;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HLinkList;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * This class contains data for writing a HASE 3 ELF file out to disk.
 */
public class ELFWriter {

	// The project representation.
	HProject m_pProject;
	
	// The output file.
	File m_hOutputFile;
	
	/**
	 * Class constructor.
	 * 
	 * @param pProject The project respresentation.
	 * 
	 * @param hOutputFile The file the create.
	 */
	public ELFWriter(HProject pProject, File hOutputFile){
		// Store data.
		m_hOutputFile = hOutputFile;
		m_pProject =  pProject;		
	}
	
	/**
	 * Write the ELF representation of this project out to disk.
	 * 
	 * @throws IOException if the file could not be written.
	 */
	public void writeELF() throws IOException {
		// Buffer for the file contents.
		StringBuilder sb = new StringBuilder();
		
		// Write the header.
		sb.append("-- HASE 3 ELF Version ");
		sb.append(Version.getVersion());
		sb.append("\n");
		sb.append("-- Project: ");
		sb.append(m_pProject.getName());
		sb.append("\n");
		sb.append("\n");
		
		// Write the global parameters out.
		writeGlobals(sb);
						
		// Write the static parameters out.
		writeStatics(sb);
								
		// Write the entities out, using the entity type as a reference.
		writeEntities(sb, null);
		
		// Write down all the link properties.
		writeLinks(sb);
		
		// Create the file if it doesnt exists.
		if(!m_hOutputFile.exists()){
			try {
				m_hOutputFile.createNewFile();
			} catch (IOException e) {				
			}
		}
		
		// Write the string out to the file.
		// The whole document is composed in memory first, so the file is opened only once.
		// FileWriter replaces any existing content and uses the platform default charset. The
		// writer is closed also when the write fails.
		try (FileWriter fw = new FileWriter(m_hOutputFile.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw)) {
			bw.write(sb.toString());
		}

	}
	
	/**
	 * This method writes the global parameter details to the string builder.
	 * 
	 * @param sb The string builder which we are appending too.
	 */
	protected void writeGlobals(StringBuilder sb){
		sb.append("-- Global Parameters");
		sb.append("\n");
		sb.append("\n");
		
		// Write entity and parameter definitions first.
		ArrayList<HParameter> alParameters = m_pProject.getGlobalParameters().getParameters();
		for(HParameter pParam : alParameters){
			// Parameters in mode NONE are skipped. Every other parameter gives one line, e.g.
			// GLOBALS : PARAM p MODE m POSITION ( 10, 20 ).
			if(pParam.getDisplayMode() != HEnumTypes.HDisplayMode.NONE){
				// Write out all the data.
				sb.append("GLOBALS : PARAM ");
				sb.append(pParam.getInstanceName());
				sb.append(" MODE ");
				sb.append(pParam.getDisplayModeAsString());
				sb.append(" POSITION ");
				
				// The position of the parameter.
				HPoint pt = pParam.getPosition();					
				sb.append("( ");
				sb.append(pt.x);
				sb.append(", ");
				sb.append(pt.y);
				sb.append(" )");
				
				// End with a go to new line.
				sb.append("\n");
			}
		}
		sb.append("\n");					
	}
	
	/**
	 * This method writes the statics out to string builder.
	 * 
	 * @param sb
	 */
	protected void writeStatics(StringBuilder sb){
		sb.append("-- Static Parameters");
		sb.append("\n");
		sb.append("\n");
		
		// Write entity and parameter definitions first.
		ArrayList<HEntity> alEntityTypes = m_pProject.getEntityLibrary().getEntities();
		// Each entity type forms its own block of lines prefixed with the type name. The length
		// check closes a block with a blank line only if it wrote something, so a type with
		// nothing to show leaves no gap.
		for(HEntity pChild : alEntityTypes){
			// Get the length before we write.
			int nSBLen = sb.length();
				
			// Write out the displayed static parameters.
			ArrayList<HParameter> alParameters = pChild.getStaticParams().getParameters();
			for(HParameter pParam : alParameters){					
				if(pParam.getDisplayMode() != HEnumTypes.HDisplayMode.NONE){
					// Write out the parameter details.
					sb.append(pChild.getName());
					sb.append(" : PARAM ");
					sb.append(pParam.getInstanceName());
					sb.append(" MODE ");
					sb.append(pParam.getDisplayModeAsString());
					sb.append(" POSITION ");
					
					// The position of the parameter.
					HPoint pt = pParam.getPosition();					
					sb.append("( ");
					sb.append(pt.x);
					sb.append(", ");
					sb.append(pt.y);
					sb.append(" )");
					
					// End with a go to new line.
					sb.append("\n");
					
					
				}
			}				
								
			// If we have had write anything out then also write out a new line.
			if(nSBLen != sb.length()){
				sb.append("\n");
			}
		}
		sb.append("\n");					
	}

	/**
	 * This method writes the entity representation out in a format for the ELF file.
	 * 
	 * @param sb
	 * @param pEntity
	 */
	protected void writeEntities(StringBuilder sb, HEntity pEntity){
		
		// The library section lists type definitions in full. The instances section below writes
		// only what differs from each instance's type.
		sb.append("-- Entity Library");
		sb.append("\n");
		sb.append("\n");
		
		// Write entity and parameter definitions first.
		ArrayList<HEntity> alEntityTypes = m_pProject.getEntityLibrary().getEntities();
		for(HEntity pChild : alEntityTypes){
			// Get the length before we write.
			int nSBLen = sb.length();
			
			// Get the list of ports.
			ArrayList<HPort> pPortList = pChild.getPortList().getPorts();
			for(HPort pPort : pPortList){
				// We don't have to write out unused ports.
				if(pPort.getSide() != HEnumTypes.HSide.UNKNOWN){
					sb.append(pChild.getName());
					sb.append(" : PORT ");
					sb.append(pPort.getName());
					sb.append(" ");				
					sb.append(pPort.getSideAsString());
					sb.append(" ");
					sb.append(pPort.getDisplacement());
					sb.append(" ");
					sb.append(pPort.getIconName());			
					sb.append("\n");
				}
			}

			// Compose a list of all states and icons.
			ArrayList<HEntityState> alStates = pChild.getStates().getStates();			
			boolean bStateImages = false;
			// A single state with a non-empty image triggers the STATES line. That line then lists
			// every state of the type, whether or not it has an image.
			for(HEntityState pState : alStates){
				String szIcon =  pState.getImage();	
				if(szIcon != null && !szIcon.isEmpty()){
					bStateImages = true;
					break;
				}
			}
			
			// We can write out the icons.
			if(bStateImages){
				sb.append(pChild.getName());
				sb.append(" : STATES ");
				
				// Each state is written as name:image, so state busy with image b gives busy:b.
				for(HEntityState pState : alStates){
					sb.append(" ");
					sb.append(pState.getName());
					sb.append(":");
					sb.append(pState.getImage());
				}
				
				sb.append("\n");
			}
						
			// Write any parameters.
			ArrayList<HParameter> alParameters = pChild.getParameterList().getParameters();
			for(HParameter pParam : alParameters){
				
				if(pParam.getDisplayMode() != HEnumTypes.HDisplayMode.NONE){
					// Write out the parameter details.
					sb.append(pChild.getName());
					sb.append(" : PARAM ");
					sb.append(pParam.getInstanceName());
					sb.append(" MODE ");
					sb.append(pParam.getDisplayModeAsString());
					sb.append(" POSITION ");
					
					// The position of the parameter.
					HPoint pt = pParam.getPosition();					
					sb.append("( ");
					sb.append(pt.x);
					sb.append(", ");
					sb.append(pt.y);
					sb.append(" )");
					
					// End with a go to new line.
					sb.append("\n");
				}
			}
			
			// If we have had write anything out then also write out a new line.
			if(nSBLen != sb.length()){
				sb.append("\n");
			}
		}
		
		// Write a new line.
		sb.append("\n");
		
		
		sb.append("-- Entity Instances");
		sb.append("\n");
		sb.append("\n");
		
		// Write all entity, ports are parameters that differ from the definition.
		ArrayList<HEntity> alEntities = m_pProject.getEntityTree().getEntities();
		// Every instance gets a POSITION line, even when nothing else about it differs from its
		// type.
		for(HEntity pChild : alEntities){
					
			// The position of the entity.
			HPoint pt = pChild.getPosition();					
			sb.append(pChild.getName());
			sb.append(" : POSITION ");			
			sb.append("( ");
			sb.append(pt.x);
			sb.append(", ");
			sb.append(pt.y);
			sb.append(" )");
			
			// End with a go to new line.
			sb.append("\n");
			
			// The entities inside a subdivided entity follow with their full names.
			if(pChild instanceof HSubDividedEntity){
				writePositions(sb, (HSubDividedEntity)pChild);
			}
			
			// Write out the ports that differ from the type and are not unknown.
			ArrayList<HPort> pPortList = pChild.getPortList().getPorts();
			for(HPort pPort : pPortList){					
				// Get the parent entity port.
				String szPortName = pPort.getName();
				// A port is skipped when its side, displacement and icon all match the type's port
				// of the same name, or when its side is UNKNOWN. Icon names are compared ignoring
				// case.
				HPort pParent = pChild.getType().getPort(pPort.getName());
				String szIconName = pPort.getIconName();
				
				// We don't have to write out unchanged or unused ports.
				if((pParent.getSide() == pPort.getSide() && 
					pParent.getDisplacement() == pPort.getDisplacement() &&
					pParent.getIconName().equalsIgnoreCase(szIconName)) ||
					pPort.getSide() == HEnumTypes.HSide.UNKNOWN){
					// Continue the loop.
					continue;
				}

				sb.append(pChild.getName());
				sb.append(" : PORT ");
				sb.append(szPortName);
				sb.append(" SIDE ");				
				sb.append(pPort.getSideAsString());
				sb.append(" POSITION ");
				sb.append(pPort.getDisplacement());
				sb.append(" ICON ");
				sb.append(szIconName);	
				sb.append("\n");
			}			
			
			// Write any state properties.
			ArrayList<HEntityState> alStates = pChild.getStates().getStates();			
			boolean bStateImages = false;
			// The STATES line is written when some state has a non-empty image that differs,
			// ignoring case, from the type's image for that state. A null image on the type also
			// counts as differing. All states are then listed.
			for(HEntityState pState : alStates){
				String szStateName = pState.getName();
				String szIcon =  pState.getImage();				
				HEntityState pParentState = pChild.getType().getStates().get(szStateName);
				String szParentIcon = pParentState.getImage();
				
				if((szParentIcon != null && szParentIcon.equalsIgnoreCase(szIcon))){
					continue;
				} else if(szIcon == null || szIcon.isEmpty()){
					continue;
				} else {
					bStateImages = true;
					break;
				}
			}
			
			// We can write out the icons.
			if(bStateImages){
				sb.append(pChild.getName());
				sb.append(" : STATES ");
				
				for(HEntityState pState : alStates){
					sb.append(" ");
					sb.append(pState.getName());
					sb.append(":");
					sb.append(pState.getImage());
				}
				
				sb.append("\n");
			}
			
			// Compose a list of parameters that differe.
			ArrayList<HParameter> alParameters = pChild.getParameterList().getParameters();
			for(HParameter pParam : alParameters){
				String szParamName = pParam.getInstanceName();	
				
				pt = pParam.getPosition();					
				HParameter pParentParam = pChild.getType().getParameter(szParamName);
				
				// Unlike the library section, a parameter in mode NONE is still written here when
				// its mode or position differs from the type's.
				if(pParam.getDisplayMode() != pParentParam.getDisplayMode() || !pParentParam.getPosition().equals(pt)){
					sb.append(pChild.getName());
					sb.append(" : PARAM ");
					sb.append(szParamName);
					sb.append(" MODE ");
					sb.append(pParam.getDisplayModeAsString());
					sb.append(" POSITION ");
				
					// The position of the parameter.							
					sb.append("( ");
					sb.append(pt.x);
					sb.append(", ");
					sb.append(pt.y);
					sb.append(" )");
				
					// End with a go to new line.
					sb.append("\n");
				}
			}
					
			// Write a new line.
			sb.append("\n");
		}
		
		// Write the final new line to break up the text...
		sb.append("\n");
	}
	
	/**
	 * This method writes the positions of the entities inside a subdivided entity, and of those
	 * inside them, each relative to its parent, e.g. STAGE.R1 : POSITION ( 0, 0 ).
	 * 
	 * @param sb
	 * @param pEntity
	 */
	protected void writePositions(StringBuilder sb, HSubDividedEntity pEntity){
		for(HEntity pChild : pEntity.getEntityTree().getEntities()){
			HPoint pt = pChild.getPosition();
			sb.append(pChild.getFullName());
			sb.append(" : POSITION ( ");
			sb.append(pt.x);
			sb.append(", ");
			sb.append(pt.y);
			sb.append(" )\n");
			if(pChild instanceof HSubDividedEntity){
				writePositions(sb, (HSubDividedEntity)pChild);
			}
		}
	}
	
	/**
	 * This method writes the corner list of each link out on one line.
	 */
	protected void writeLinks(StringBuilder sb){
		// Start with a comment to label the contents.
		sb.append("-- Link Corners");
		sb.append("\n");
				
		// Parse the list.
		HLinkList pLinkList = m_pProject.getEntityTree().getLinks();
		for(HLink pLink : pLinkList.getLinks()){
			ArrayList<HPoint> alCorners = pLink.getCorners();
			// A link with a null or empty corner list produces no line.
			if(alCorners == null || alCorners.isEmpty()){
				continue;
			}
			
			// Start with the preamble.
			sb.append("TOPLEVEL : LINKCORNER ");
			sb.append(pLink.getSrcEntityName());
			sb.append(" ");
			sb.append(pLink.getSrcPortName());
			sb.append(" ");
			sb.append(pLink.getDestEntityName());
			sb.append(" ");
			sb.append(pLink.getDestPortName());
			sb.append(" ");		
			sb.append(pLink.getThickness());
			sb.append(" ");
			
			// Write out all points.
			for(HPoint pt : alCorners){
				sb.append("( ");
				sb.append(pt.x);
				sb.append(", ");
				sb.append(pt.y);
				sb.append(" )");
			}		
			
			// Write out a new line.
			sb.append("\n");
		}
		
		// Write a new to end the corner list.
		sb.append("\n");
	}
}
