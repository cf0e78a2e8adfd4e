/*
 * Compiles the parameter type definitions found under this symbol into entries of the project's
 * parameter library. compile collects the ParamDef symbols under this one, takes the project from
 * the parent EDLFile, and picks a branch for each definition by its class: arrays, enumerates,
 * instruction builders, links and structs each become the matching H parameter object added to the
 * library. Definitions are handled in the order findAll returns them, and lookups by name go
 * through the library, so a type used by a definition must already be in the library when that
 * definition is compiled. Errors are reported through AConsole; most skip one item, but a missing
 * name in the instruction, link or struct branches returns from compile.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HEnumParameter;
import uk.ac.ed.inf.hase.engine.parameters.HInstrParameter;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStructParameter;

/*! \file ParamLib.java ! \brief Class of a library of parameter structures. */

public class ParamLib extends SymbolClass {

	public ParamLib() {
		super();
	}

	@Override
	public void compile() {
		ArrayList<ParamDef> alParameterDefs = new ArrayList<ParamDef>();
		// Fills the list with the ParamDef symbols found under this library symbol; the loop below
		// then works through it in list order.
		findAll(alParameterDefs, ParamDef.class);
		EDLFile pEDLFile;
		// The cast requires this symbol's direct parent to be an EDLFile; any other parent makes
		// it throw ClassCastException.
		pEDLFile = (EDLFile) m_pParent;
		HProject pProject;
		pProject = pEDLFile.getProject();
		for (ParamDef pDef : alParameterDefs) {
			
			/*
			 * -------------------------[arrays]--------------------------
			 */
			if (ParamDefArrayI.class.isAssignableFrom(pDef.getClass()) || ParamDefArray.class.isAssignableFrom(pDef.getClass())) {
				// ParamDefArrayI extends ParamDefArray, so labelled and plain array definitions
				// both reach this branch and this cast.
				ParamDefArray pArrayDef = (ParamDefArray)pDef;
				// The first TypeName names the new array type and findNext takes the TypeName
				// after it as the element type, so the two must appear in that order.
				TypeName pName = (TypeName) pArrayDef.findFirst(TypeName.class);
				TypeName pType = (TypeName) pArrayDef.findNext(pName, TypeName.class);
				String szName = pName.toString();
				String szType = pType.toString();
				
				/* Check to see if there is already something with this name 
				 * in the parameter and type library.
				 */
				HParameter pCheckType = pProject.getParameterLibrary().get (szName);
				// A name already in the library is reported and this definition is skipped, so the
				// existing entry is kept; the position printed is this library symbol's, not the
				// definition's.
				if (pCheckType != null) {
					if (m_pFilePosition != null) {
						AConsole.app_error ("Type '"+ szName + "' has already been defined. Error at line " +m_pFilePosition.m_nLine+":"+m_pFilePosition.m_nColumn);
					}
					else {
						AConsole.app_error ("Type '"+szName + "' has already been defined.");
					}
					continue;
				}
				
				/* Map a 'String' element type onto a 'char*' type.
				 */
				if (szType.equals("String")) {
					// An element type written as String is looked up as char*, so the library
					// needs an entry named char* for such an array to be created.
					szType = "char*";
				}
				
				/* Check that the element type exists.
				 */
				HParameter pHType = pProject.getParameterLibrary().get (szType);
				// The array is only created when its element type is already in the library;
				// otherwise an error is reported and nothing is added for this definition.
				if (pHType != null) {
					
					// True only for ParamDefArrayI, which marks the new array as having labelled
					// elements.
					boolean bI = ParamDefArrayI.class.isAssignableFrom(pDef.getClass());
					
					HArrayParameter pArrayParameter = new HArrayParameter();
					pArrayParameter.setInstanceName(szName);
					pProject.getParameterLibrary().add(pArrayParameter);
					
					pArrayParameter.setElementType(szType);
					pArrayParameter.m_bHasLabels.m_bVal = bI;
				}
				else {
					if (m_pFilePosition != null) {
						AConsole.app_error ("Could not find type '" + szType + "' for array. Error at line " +m_pFilePosition.m_nLine+":"+m_pFilePosition.m_nColumn);
					}
					else {
						AConsole.app_error ("Could not find type '" + szType + "' for array.");
					}
				}
			}

			/*
			 * ----------------------[enumerates]------------------------
			 */
			else if (ParamDefEnum.class.isAssignableFrom(pDef.getClass())) {
				ParamDefEnum pEnumDef = (ParamDefEnum)pDef;
				TypeName pName = (TypeName) pEnumDef.findFirst(TypeName.class);
				
				/* Build an enum parameter with one field per enumerate,
				 * using the enumerate tag as the field value if present.
				 */
				HEnumParameter pEnumParameter = new HEnumParameter();
				pEnumParameter.setInstanceName(pName.toString()+"");
				ArrayList<Enumerate> alEnumerates = new ArrayList<Enumerate>();
				pEnumDef.findAll(alEnumerates,Enumerate.class);				
				// Each Enumerate adds one field named by its EnumerateName; the EnumerateTag text
				// becomes the field value, so an enumerate A tagged x gives field A with value x,
				// and an untagged A gets an empty value.
				for (Enumerate pEnumerate : alEnumerates) {						
					EnumerateName pIdentifier = (EnumerateName)pEnumerate.findFirst(EnumerateName.class);
					EnumerateTag pIcon = (EnumerateTag)pEnumerate.findFirst(EnumerateTag.class);
					if (pIcon == null) {
						pEnumParameter.setField(pIdentifier.toString(), "");
					}
					else {
						pEnumParameter.setField(pIdentifier.toString(), pIcon.toString());
					}
				}
				pProject.getParameterLibrary().add(pEnumParameter);
			}
			
			/*
			 * -------------------[instruction builders]-----------------
			 */
			else if (ParamDefInstr.class.isAssignableFrom(pDef.getClass())) {
				ParamDefInstr pParamDefInstr = (ParamDefInstr)pDef;
				
				TypeName pName = (TypeName) pParamDefInstr.findFirst(TypeName.class);
				if (pName == null) {
					AConsole.app_error("Type name not found in: " + toString());
					// Returning here ends compile, so definitions later in the list are not
					// compiled at all.
					return;
				}
				InstrClassEnum pEnumClass = (InstrClassEnum) pParamDefInstr.findFirst(InstrClassEnum.class);
				if (pEnumClass == null) {
					AConsole.app_error("Instruction enumeration class name name not found in: " + toString());					
					return;
				}
				
				ArrayList<InstrItem> alInstructions = new ArrayList<InstrItem>();
				pParamDefInstr.findAll(alInstructions, InstrItem.class);
				
				String szTypeName = pName.toString();
				String szClassEnumName = pEnumClass.toString();
				
				/* Wrap the opcode in a struct.
				 */
				//Start to build the opcode
				HEnumParameter pInstrEnum = new HEnumParameter();
				// The opcode enum is built under a working name, e.g. type Op gives Op_enum; the
				// derived copy is renamed after the loop.
				pInstrEnum.setInstanceName(szTypeName+"_enum");
				HInstrParameter pNewInstr = new HInstrParameter();
				pNewInstr.setInstanceName(szTypeName);
				
				// Each InstrItem adds its opcode or opcodes to the enum and one entry to the
				// instruction, with nGroupSize giving how many opcodes that entry covers.
				for (InstrItem pInstrItem : alInstructions) {
					InstrTag pTag = (InstrTag) (pInstrItem.findFirst(InstrTag.class));
					InstrSubTags pInstrSubTags = (InstrSubTags) pInstrItem.findFirst(InstrSubTags.class);
					int nGroupSize = 0;
					// With sub-tags, each new sub-tag becomes its own opcode sharing the item's
					// parameter list, so three distinct sub-tags give nGroupSize 3; a repeated
					// opcode is reported and not counted.
					if (pInstrSubTags != null) {
						/* This is a group of instructions that share the same parameter list.
						 * Each sub-tag becomes an opcode of the enumerate.
						 */
						ArrayList<InstrTag> alSubTags = new ArrayList<InstrTag>();
						pInstrSubTags.findAll(alSubTags, InstrTag.class);
						for (InstrTag pSubTag : alSubTags) {
							String szTagName = pSubTag.toString(); 
							if (pInstrEnum.hasField(szTagName)) {
								AConsole.app_error("Instruction opcode duplicated: " + toString());
							}
							else {
								pInstrEnum.setField(pSubTag.toString(), "");
								++nGroupSize;
							}
						}
					}				
					else {
						// Without sub-tags the item's own tag is its single opcode; if that opcode
						// already exists, nGroupSize stays 0 but the entry below is still added.
						String szTagName = pTag.toString(); 
						if (pInstrEnum.hasField(szTagName)) {
							AConsole.app_error("Instruction opcode duplicated: " + toString());
						}
						else {
							pInstrEnum.setField(szTagName, "");
							nGroupSize = 1;
						}
					}
					
					// An item with no ReferenceParameter is added with a null type; one whose type
					// lookup returns null is reported and not added.
					ReferenceParameter pReferenceParameter = (ReferenceParameter)pInstrItem.findFirst(ReferenceParameter.class);
					if (pReferenceParameter == null) {
						pNewInstr.addParameter(nGroupSize, pTag.toString(), null);
					}
					else {				
						HParameter pMemberItem = pReferenceParameter.getType();
						if (pMemberItem != null) {
							pNewInstr.addParameter(nGroupSize, pTag.toString(), pMemberItem);
						}
						else {								
							AConsole.app_error("Type name not found for: " + pReferenceParameter.toString());
						}
					}
				}
				// The derived enum, not the one filled above, is renamed to the class-enum name
				// and attached to the instruction; it is not added to the library on its own.
				pInstrEnum = (HEnumParameter)pInstrEnum.derive();
				pInstrEnum.setInstanceName(szClassEnumName);
				
				/* Add to struct
				 */
				pNewInstr.add(pInstrEnum);
				pProject.getParameterLibrary().add(pNewInstr);
			}
			
			/*
			 * --------------------------[link]---------------------------
			 */
			else if (ParamDefLink.class.isAssignableFrom(pDef.getClass())) {
				ParamDefLink pParamDefLink = (ParamDefLink)pDef;
				TypeName pName = (TypeName) pParamDefLink.findFirst(TypeName.class);
				if (pName == null) {
					AConsole.app_error("Type name not found in: " + pParamDefLink.toString());
					// As in the instruction branch, a missing name returns from compile and stops
					// all later definitions.
					return;
				}
				String szLinkParamName = pName.toString();
				
				HLinkParameter pHLinkParameter = new HLinkParameter();
				pHLinkParameter.setInstanceName(szLinkParamName);
				
				ArrayList<LinkBus> alBusses = new ArrayList<LinkBus>();
				pParamDefLink.findAll(alBusses, LinkBus.class);
				
				// Each LinkBus supplies a tag and a referenced parameter; a bus whose type lookup
				// returns null is left out of the link.
				for (LinkBus pBus:alBusses) {
					LinkTag pLinkTag = (LinkTag)pBus.findFirst(LinkTag.class);
					String szLinkTag = pLinkTag.toString();
					
					ReferenceParameter pReferenceParameter = (ReferenceParameter)pBus.findFirst(ReferenceParameter.class);
					HParameter pHParameter = pReferenceParameter.getType();
					
					if (pHParameter != null) {
						// An Icon child switches the bus parameter to icon display under that icon
						// name.
						Icon pIcon = (Icon)pBus.findFirst(Icon.class);
						if (pIcon != null) {
							pHParameter.setDisplayMode(HEnumTypes.HDisplayMode.ICON);
							pHParameter.setIconName(pIcon.toString());
						}
						// The parameter takes the reference's own name before being added under
						// the bus tag.
						pHParameter.setInstanceName(pReferenceParameter.getName());
						pHLinkParameter.add(pHParameter, szLinkTag);
					}
				}
				
				pProject.getParameterLibrary().add(pHLinkParameter);
			}

			/*
			 * --------------------------[struct]---------------------------
			 */
			else if (ParamDefStruct.class.isAssignableFrom(pDef.getClass())) {
				ParamDefStruct pStructDef = (ParamDefStruct)pDef;
				TypeName pName = (TypeName) pStructDef.findFirst(TypeName.class);
				if (pName == null) {
					AConsole.app_error("Type name not found in: " + pStructDef.toString());
					// A missing name returns from compile here as well.
					return;
				}
				HStructParameter pStructParameter = new HStructParameter();
				pStructParameter.setInstanceName(pName.toString()+"");
				ArrayList<ReferenceParameter> alMembers = new ArrayList<ReferenceParameter>();
				pStructDef.findAll(alMembers, ReferenceParameter.class);
				
				// Each ReferenceParameter under the struct becomes a member named by the
				// reference; members whose getType returns null are skipped, so the struct can
				// hold fewer members than were written.
				for (ReferenceParameter pMember : alMembers) {				
					HParameter pMemberItem = pMember.getType();
					if (pMemberItem != null) {
						pMemberItem.setInstanceName(pMember.getName());
						pStructParameter.getParameterList().add(pMemberItem);
					}
				}				
				pProject.getParameterLibrary().add(pStructParameter);
			}
			else {
				// Reached only by a ParamDef whose class none of the branches above accepts.
				AConsole.app_error("Unexpected parameter type in.");
			}
		}
	}

}
