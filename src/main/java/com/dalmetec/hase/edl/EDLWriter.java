package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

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
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityIcon;
import uk.ac.ed.inf.hase.engine.entities.HEntityStateList;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.entities.HMeshEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HBoolParameter;
import uk.ac.ed.inf.hase.engine.parameters.HCharParameter;
import uk.ac.ed.inf.hase.engine.parameters.HEnumParameter;
import uk.ac.ed.inf.hase.engine.parameters.HFloatParameter;
import uk.ac.ed.inf.hase.engine.parameters.HGlobals;
import uk.ac.ed.inf.hase.engine.parameters.HInstrParameter;
import uk.ac.ed.inf.hase.engine.parameters.HIntParameter;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HLongParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameterLibrary;
import uk.ac.ed.inf.hase.engine.parameters.HRangeParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStringParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStructParameter;
import uk.ac.ed.inf.hase.engine.parameters.HUIntParameter;
import uk.ac.ed.inf.hase.engine.parameters.InstructionGroup;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.engine.util.HTags;

/**
 * This class is responsible for creating a HASE EDL file at the
 * specified file location for the specified project.
 */
public class EDLWriter 
{
	/// \return the project to be converted
	HProject m_pProject;
	/// \return the EDL file to be created
	File m_hOutputFile;
	
	/**
	 * Creates an EDL writer for the specified project and file/path
	 * 
	 * @param pProject The project to be written
	 * @param hOutputFile The disc location for the EDL to be written
	 */
	public EDLWriter(HProject pProject, File hOutputFile)
	{
		m_hOutputFile=hOutputFile;
		m_pProject=pProject;
	}
	/**
	 * Creates an EDL file from the given project to the disc location
	 * specified in the constructor
	 * @throws IOException if the file could not be written
	 */
	public void writeEDL() throws IOException
	{
		// Sections are emitted in a fixed order. PARAMLIB comes before GLOBALS, ENTITYLIB and
		// STRUCTURE, whose RENUM, RSTRUCT, RLINK and RINSTR entries refer to library types by type
		// name. The whole text is built in memory before the file is touched.
		StringBuilder sb=new StringBuilder();
		sb.append("-- HASE 3 EDL Version ");
		sb.append(Version.getVersion());
		sb.append("\n");
		sb.append("-- Project: ");
		sb.append(m_pProject.getName());
		sb.append("\n");
		sb.append("\n");
		sb.append("PROJECT (\n");
		writePreamble(sb);
		writeParamLib(sb);
		writeGlobals(sb);
		writeEntityLib(sb);
		writeStructure(sb);
		sb.append(")\n");	
		
		if(!m_hOutputFile.exists()){
			try 
			{
				m_hOutputFile.createNewFile();
			} 
			catch (IOException e) 
			{
			}
		}
	 
		// FileWriter replaces any existing content, so each call overwrites the file. It uses
		// the platform default charset. The writer is closed also when the write fails.
		try (FileWriter fw = new FileWriter(m_hOutputFile.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw))
		{
			bw.write(sb.toString());
		}
	}
	/**
	 * Writes the project preamble data to the given stringbuilder
	 * @param sb The stringbuilder to write to
	 */
	protected void writePreamble(StringBuilder sb)
	{
		sb.append("  PREAMBLE (\n");
		sb.append("    ");sb.append("NAME \""+m_pProject.getName()+"\"");sb.append("\n");
		sb.append("    ");sb.append("AUTHOR \""+m_pProject.getAuthor()+"\"");sb.append("\n");
		// VERSION is written bare, unlike the quoted NAME, AUTHOR and DESCRIPTION fields.
		sb.append("    ");sb.append("VERSION "+m_pProject.getVersion()+"");sb.append("\n");
		sb.append("    ");sb.append("DESCRIPTION \""+m_pProject.getDescription()+"\"");sb.append("\n");
		sb.append("  )\n");
	}
	/**
	 * Appends an EDL representation of the specified parameter to the supplied
	 * string builder, indented by nIndent space characters
	 * 
	 * @param p The parameter to write
	 * @param sb The stringbuilder to write to
	 * @param nIndent The number of space characters to indent with
	 */
	protected void writeRefParam(HParameter p,StringBuilder sb,int nIndent)
	{
		writeRefParam(p,sb,nIndent,false);
	}
	/**
	 * Appends an EDL representation of the specified parameter to the supplied
	 * string builder, indented by nIndent space characters
	 * 
	 * @param p The parameter to write
	 * @param sb the stringbuilder to write to
	 * @param nIndent The number of space characters to indent with
	 * @param bMods True will cause the parameters modifiers to be added
	 */
	@SuppressWarnings("unused")
	protected void writeRefParam(HParameter p,StringBuilder sb,int nIndent,boolean bMods)
	{
		// The indent and any modifiers are appended before the type test. A parameter of an
		// unmatched class still leaves them in sb.
		for(int n=0;n<nIndent;n++){sb.append(" ");}
		if(bMods)
		{
			if(p.isStatic())sb.append("static ");
			if(p.isFinal())sb.append("final ");
			if(p.isLabelReadOnly())sb.append("read_only ");
		}
		// These tests use isAssignableFrom, so a subclass also matches the branch of any listed
		// parent type. The first match wins, so the order of the tests decides the keyword for a
		// parameter that extends another listed type.
		if(HRangeParameter.class.isAssignableFrom(p.getClass()))
		{
			HRangeParameter r = (HRangeParameter)p;
			sb.append("RRANGE ( "); 
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(r.getMinValueAsParsableText());
			sb.append(", ");
			sb.append(r.getMaxValueAsParsableText());
			sb.append(", ");
			sb.append(r.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HEnumParameter.class.isAssignableFrom(p.getClass()))
		{
			HEnumParameter e = (HEnumParameter)p;
			sb.append("RENUM ( ");
			sb.append(e.getTypeName());
			sb.append(" , ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HInstrParameter.class.isAssignableFrom(p.getClass()))
		{
			HInstrParameter s = (HInstrParameter)p;
			sb.append("RINSTR ( ");
			sb.append(s.getTypeName());
			sb.append(" , ");
			sb.append(p.getInstanceName());
			sb.append(" )");
		}
		else if(HLinkParameter.class.isAssignableFrom(p.getClass()))
		{
			HLinkParameter s = (HLinkParameter)p;
			sb.append("RLINK ( ");
			sb.append(s.getTypeName());
			sb.append(" , ");
			sb.append(p.getInstanceName());
			sb.append(" )");
		}
		else if(HStructParameter.class.isAssignableFrom(p.getClass()))
		{
			HStructParameter s = (HStructParameter)p;
			sb.append("RSTRUCT ( ");
			sb.append(s.getTypeName());
			sb.append(" , ");
			sb.append(p.getInstanceName());
			sb.append(" )");
		}
		else if(HArrayParameter.class.isAssignableFrom(p.getClass()))
		{
			HArrayParameter e = (HArrayParameter)p;
			sb.append("RARRAY ( ");
			sb.append(e.getTypeAsString());
			sb.append(" , ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(e.getArraySize());
			sb.append(" )");
		}
		else if(HBoolParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RBOOL ( ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HCharParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RCHAR ( ");
			sb.append(p.getInstanceName());
			// The char value is wrapped in single quotes, e.g. RCHAR ( c , 'x' ). The character 0,
			// empty text, is the default and is left out: RCHAR ( c ).
			String szValue=p.getValueAsParsableText();
			if(!szValue.isEmpty())
			{
				sb.append(" , '");
				sb.append(szValue);
				sb.append("'");
			}
			sb.append(" )");
		}
		else if(HIntParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RINT ( ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HLongParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RLONG ( ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HUIntParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RUINT ( ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HFloatParameter.class.isAssignableFrom(p.getClass()))
		{
			sb.append("RFLOAT ( ");
			sb.append(p.getInstanceName());
			sb.append(" , ");
			sb.append(p.getValueAsParsableText());
			sb.append(" )");
		}
		else if(HStringParameter.class.isAssignableFrom(p.getClass()))
		{
			HStringParameter sz = (HStringParameter)p;
			sb.append("RSTRING ( ");
			sb.append(p.getInstanceName());
			sb.append(", \"");
			sb.append(p.getValueAsParsableText());
			// The size is only written when it differs from the default of 255
			int nSize=sz.getSize();
			// For example, size 255 gives RSTRING ( name, "abc" ) and size 64 gives RSTRING (
			// name, "abc", 64 ).
			if(nSize!=255)
			{
				sb.append("\", ");
				sb.append(sz.getSize());
			}
			else sb.append("\"");
			sb.append(" )");
		}
		else{AConsole.app_warning("Could not write EDL for parameter of class: "+p.getClass().toString());}
	}

	/**
	 * Writes an empty instruction item into the supplied string builder
	 * @param p The parameter of the item
	 * @param sb The stringbuilder to write to
	 * @param nIndent The number of characters to indent with
	 */
	@SuppressWarnings("unused")
	protected void writeInstrItem(HParameter p, StringBuilder sb, int nIndent)
	{
		sb.append("(");
		sb.append(")");
	}

	/**
	 * Writes an EDL formatted HASE link bus to the stringbuilder
	 * @param szTag The link bus tag name
	 * @param p The link bus array_item parameter
	 * @param sb The stringbuilder to write to
	 * @param nIndent The number of characters to indent with
	 */
	@SuppressWarnings("unused")
	protected void writeLinkBus(String szTag, HParameter p, StringBuilder sb,int nIndent)
	{
		for(int n=0;n<nIndent;n++){sb.append(" ");}
		sb.append("(");
		sb.append(szTag);
		sb.append(", ");
		// The nested parameter gets no indent because it follows "(tag, " on the same line, e.g.
		// "(tag, RINT ( x , 0 ) : icon)".
		writeRefParam(p,sb,0);
		String szIconName = p.getIconName();
		// The " : icon" suffix is added only for a non-null, non-empty icon name.
		if(szIconName!=null && szIconName.length()>0){sb.append(" : "+szIconName);}
		sb.append(")");
	}
	/**
	 * Writes the supplied projects parameter-library to the stringbuilder in EDL format
	 * @param sb The stringbuilder to write to
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	protected void writeParamLib(StringBuilder sb)
	{
		sb.append("  PARAMLIB (\n");
		HParameterLibrary pl =m_pProject.getParameterLibrary();
		ArrayList<HParameter> alParameters = pl.getParameters();
		for(HParameter p: alParameters)
		{
			// Built-in HASE types are not declared in the library section.
			if(pl.isHaseType(p))continue;
			if(HArrayParameter.class.isAssignableFrom(p.getClass()))
			{
				HArrayParameter a = (HArrayParameter)p;
				// Arrays with labels are declared with ARRAYI, others with ARRAY.
				if(a.m_bHasLabels.m_bVal){sb.append("    ARRAYI ( "+a.getInstanceName()+", ");}
				else {sb.append("    ARRAY ( "+a.getInstanceName()+", ");}
				HParameter pArrayType =a.getArrayType();
				if(pArrayType!=null)
				{
					String szType = pArrayType.getInstanceName();
					// A "char*" element type, matched ignoring case, is written as String.
					if(szType.equalsIgnoreCase("char*")){sb.append("String");}
					else sb.append(pArrayType.getInstanceName());
				}
				else sb.append("Unknown(SerilisationError)");
				sb.append(" ) ;\n");
			}
			else if(HEnumParameter.class.isAssignableFrom(p.getClass()))
			{
				sb.append("    ENUM ( "+p.getInstanceName()+", [\n");
				HEnumParameter e = (HEnumParameter)p;
				HTags tags = e.getTags();
				boolean bFirst=true;
				sb.append("      ");
				// Each tag is written as name or name:value, comma-joined on one line. For
				// example, tags {A,1} and {B} give "A:1, B". A zero-length tag adds only its
				// separator.
				for(String [] tag : tags)
				{
					if(!bFirst)sb.append(", ");
					if(tag.length>0){sb.append(tag[0]);}
					if(tag.length>1){sb.append(":"+tag[1]);}
					bFirst=false;
				}
				sb.append("    ] );\n");
			}
			else if(HInstrParameter.class.isAssignableFrom(p.getClass()))
			{
				sb.append("    INSTR ( ");
				sb.append(p.getInstanceName());
				sb.append(", [");
				HInstrParameter i = (HInstrParameter)p;
				HEnumParameter eEnum = i.getInstructionSet();
				// Without an instruction set the type is written with no groups and the error
				// marker below, and the rest of the library is still written.
				if(eEnum==null)
				{
					AConsole.app_error("Error writing HInstrParameter type, missing Instruction Set");
				}
				int nGroupCount = eEnum==null ? 0 : i.getGroupCount();
				for(int n=0;n<nGroupCount;n++)
				{
					sb.append("\n      (");
					String szTag=i.getGroupName(n);
					sb.append(szTag);
					InstructionGroup g=i.getGroup(n);
					// A group with more than one member lists its member tags in parentheses after
					// the group name, e.g. G(a,b,c). A single-member group writes only its name.
					if(g.m_nMembers>1)
					{
						sb.append("(");
						for(int nn=0;nn<g.m_nMembers;nn++)
						{
							szTag=i.getGroupTag(n, nn);
							sb.append(szTag);
							if(nn!=g.m_nMembers-1)
								sb.append(",");
						}
						sb.append(")");
					}
					HParameter pInstrParam = i.getGroupParameter(n);
						if(pInstrParam!=null)
						{
							// For multi-member groups the parameter goes on a new, more indented
							// line. For single-member groups it stays on the same line after ", ".
							if(g.m_nMembers>1)
								sb.append(",\n        ");
							else sb.append(", ");
							writeRefParam(pInstrParam,sb,0);
						}
					sb.append(")");
					// Groups are comma-separated with no trailing comma.
					if(n!=nGroupCount-1)
						sb.append(",");
				}
				if(eEnum!=null)
					sb.append("\n    ] , "+eEnum.getInstanceName()+" );\n");
				else sb.append("\n    ] , Unknown(Serilisation_Error) );\n");
			}
			else if(HLinkParameter.class.isAssignableFrom(p.getClass()))
			{
				HLinkParameter l = (HLinkParameter)p;
				sb.append("    LINK ( "+p.getInstanceName()+", [\n");
				ArrayList<HParameter> alChildParameters = l.getParameterList().getParameters();
				HTags pTags = l.getTags();
				int n=0;
				for(HParameter param : alChildParameters)
				{
					// Tags are paired with child parameters by position: the nth child takes tag
					// n.
					String szTag=pTags.getTag(n++);
					writeLinkBus( szTag, param,sb,6);
					// The separator is chosen by reference identity with the last list element.
					// This gives comma-joined entries and a plain newline after the last one.
					if(alChildParameters.get(alChildParameters.size()-1)!=param)
						sb.append(",\n");
					else sb.append("\n");
				}
				sb.append("    ] );\n");
			}
			else if(HStructParameter.class.isAssignableFrom(p.getClass()))
			{
				sb.append("    STRUCT ( "+p.getInstanceName()+", [\n");
				HStructParameter e = (HStructParameter)p;
				ArrayList<HParameter> alChildParameters = e.getParameterList().getParameters();
				for(HParameter param : alChildParameters)
				{
					writeRefParam(param,sb,6);
					if(alChildParameters.get(alChildParameters.size()-1)!=param)
						sb.append(",\n");
					else sb.append("\n");
				}
				sb.append("    ] );\n");
			}
			else {AConsole.app_warning("Could not write EDL for parameter type of class: "+p.getClass().toString());}
		}
		sb.append("  )\n");
	}
	/**
	 * Writes the supplied projects global parameters to the stringbuilder in EDL format
	 * @param sb The stringbuilder to write to
	 */
	protected void writeGlobals(StringBuilder sb)
	{
		sb.append("  GLOBALS (\n");
		HGlobals g=m_pProject.getGlobalParameters();
		ArrayList<HParameter> alParameters = g.getParameters();
		for(HParameter p: alParameters)
		{
			// Globals are written without modifiers, each ending in ";".
			writeRefParam(p,sb,4);
			sb.append(";\n");
		}
		sb.append("  )\n");
	}	
	/**
	 * Writes the entities state array to the stringbuilder in EDL format
	 * @param pEntity The pEntity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeStates(HEntity pEntity,StringBuilder sb)
	{
		HEntityStateList pStates = pEntity.getStates();
		if(pStates!=null)
			if(pStates.size()>0)
			{
				int nStates = pStates.size();
				sb.append("      STATES (");
				for(int n=0;n<nStates;n++)
				{
					// States are written via toString, comma-joined without spaces.
					sb.append(pStates.get(n).toString());
					if(n!=nStates-1)sb.append(",");
				}
				sb.append(")\n");
			}
	}
	/**
	 * Writes the abstract entity the entity extends to the stringbuilder in EDL format
	 * @param pEntity The pEntity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeExtends(HEntity pEntity,StringBuilder sb)
	{
		if(pEntity.m_pAbstractEntity!=null)
		{
			sb.append("      EXTENDS (");
			sb.append(pEntity.m_pAbstractEntity.getName());
			sb.append(")\n");
		}
	}
	/**
	 * Writes an entities description to the stringbuilder in EDL format
	 * @param pEntity The pEntity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeDescription(HEntity pEntity,StringBuilder sb)
	{
		String szDesc=pEntity.getDescription();
		if(szDesc!=null&&szDesc.length()>0)
		{
			sb.append("      DESCRIPTION (\"");
			sb.append(szDesc);
			sb.append("\")\n");
		}
	}
	/**
	 * Writes an entities params to the stringbuilder in EDL format
	 * @param pEntity The pEntity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeParameters(HEntity pEntity,StringBuilder sb)
	{
		HParameterList pParameters=pEntity.getParameterList();
		HParameterList pSParameters=pEntity.getStaticParams();
		// A null list counts as empty. The PARAMS block is left out when both lists are empty.
		int nCount=0; if(pParameters!=null)nCount=pParameters.size();
		int nSCount=0; if(pSParameters!=null)nSCount=pSParameters.size();
		if(nCount>0||nSCount>0)
		{
			sb.append("      PARAMS (\n");
			// Instance parameters come before static ones, and both are written with their
			// static/final/read_only modifiers.
			for(int n=0;n<nCount;n++)
			{
				writeRefParam(pParameters.get(n),sb,8,true);
				sb.append(";\n");
			}
			for(int n=0;n<nSCount;n++)
			{
				writeRefParam(pSParameters.get(n),sb,8,true);
				sb.append(";\n");
			}
			sb.append("      )\n");
		}		
	}
	/**
	 * Writes an entities ports to the stringbuilder in EDL format
	 * @param pEntity The pEntity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writePorts(HEntity pEntity,StringBuilder sb)
	{
		int nPortCount=pEntity.getPortList().size();
		if(nPortCount>0)
		{
			sb.append("      PORTS (\n");
			for(int n=0;n<nPortCount;n++)
			{
				HPort pPort = pEntity.getPort(n); 
				// A meta port puts its array first, e.g. XPORT(arr,name,type,SOURCE). An ordinary
				// port gives PORT(name,type,SOURCE).
				if(pPort.isMetaPort()){sb.append("        XPORT(");sb.append(pPort.getArray());sb.append(",");}
				else {sb.append("        PORT(");}
				sb.append(pPort.getName());
				HParameter pParam=pPort.getLinkParameter();
				// The type field is left out when the port has no link parameter, e.g.
				// PORT(name,DESTINATION).
				if(pParam!=null){sb.append(",");sb.append(pParam.getTypeAsString());}
				sb.append(",");
				// Any port type other than DEST is written as SOURCE.
				if(pPort.getPortType()==HEnumTypes.HPortType.DEST)
					sb.append("DESTINATION");
				else sb.append("SOURCE");
				sb.append(");\n");
			}
			sb.append("      )\n");
		}
	}
	/**
	 * Writes the supplied projects' library of entities to the stringbuilder in EDL format
	 * @param sb the stringbuilder to write to
	 */
	protected void writeEntityLib(StringBuilder sb)
	{
		sb.append("  ENTITYLIB (\n");
		ArrayList<HEntity> alEntities = m_pProject.getEntityLibrary().getEntities();
		for(HEntity e : alEntities)
		{
			if(HAbstractEntity.class.isAssignableFrom(e.getClass()))
			{
				HAbstractEntity a =(HAbstractEntity)e;
				String szName=a.getName();
				// An abstract entity with a library name is written as a reference with an empty
				// body. Others get DESCRIPTION, INTERFACE and PARAMS.
				sb.append("    ABSTRACT ");
				sb.append(szName);
				sb.append(" ");
				String szLibName=a.getLibraryName();
				if(szLibName!=null && szLibName.length()>0)
				{
					sb.append(szLibName);
					sb.append(" ");
					sb.append("( );\n");
				}
				else
				{
					sb.append("(\n");
					writeDescription(a,sb);
					// Each service is its prototype, e.g. INTERFACE ( send( int a , bool b ); )
					if(a.getServices().length>0)
					{
						sb.append("      INTERFACE (");
						for(String szService : a.getServices())
							sb.append(" "+szService+";");
						sb.append(" )\n");
					}
					writeParameters(a,sb);
					sb.append("    );\n");
				}
			}
			// A mesh is also a subdivided entity, so it is left to the MESH branch.
			else if(HSubDividedEntity.class.isAssignableFrom(e.getClass()) && !(e instanceof HMeshEntity))
			{
				HSubDividedEntity entity = (HSubDividedEntity)e;
				// The children and the links between them follow the sections, e.g. AENTITY relay R1 ( );
				// CLINK(relay.R1[out]->relay.R2[in],1);
				sb.append("    COMPOUND ");
				sb.append(entity.getName());
				sb.append(" (\n");
				writeExtends(entity,sb);
				writeDescription(entity,sb);
				writeStates(entity,sb);
				writeParameters(entity,sb);
				writePorts(entity,sb);
				for(HEntity pChild : entity.getEntityTree().getEntities())
					writeAEntity(pChild,sb);
				for(HLink l : entity.getEntityTree().getLinks().getLinks())
					writeCLink(l,sb);
				sb.append("    );\n");
			}
			else if(HMeshEntity.class.isAssignableFrom(e.getClass()))
			{
				HMeshEntity entity = (HMeshEntity)e;
				// The grid is written as given to HMeshEntity.init; the children and links follow
				// from it.
				int[] anSizes = entity.getSizes();
				sb.append("    MESH ");
				sb.append(entity.getName());
				sb.append(" (\n");
				writeDescription(entity,sb);
				sb.append("      DIMENSIONS ( "+anSizes.length+" )\n");
				sb.append("      CHILD ( "+entity.getChildType()+" )\n");
				for(int n=0;n<anSizes.length;n++)
					sb.append("      SIZE ( "+(n+1)+" , "+anSizes[n]+" )\n");
				sb.append("      LINKS [ "+entity.getLinkCount()+" ]\n");
				sb.append("      WRAP ( "+(entity.getWrap()?1:0)+" )\n");
				writeParameters(entity,sb);
				sb.append("    );\n");
			}
			else 
			{
				sb.append("    ENTITY ");
				String szName=e.getName();
				sb.append(szName);
				sb.append(" ");
				String szLibName=e.getLibraryName();
				// An entity with a library name is written as a reference with an empty body. Only
				// entities without one get a full body, with EXTENDS, DESCRIPTION, STATES, PARAMS
				// and PORTS in that order.
				if(szLibName!=null && szLibName.length()>0)
				{
					sb.append(szLibName);
					sb.append(" ");
					sb.append("( );\n");
				}
				else
				{
					sb.append(" (\n");
					writeExtends(e,sb);
					writeDescription(e,sb);
					writeStates(e,sb);
					writeParameters(e,sb);
					writePorts(e,sb);
					sb.append("    );\n");
				}
			}
		}
		sb.append("  )\n");
	}	
	/**
	 * Writes the supplied entity to the stringbuilder in EDL format
	 * @param pEntity The entity to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeAEntity(HEntity pEntity,StringBuilder sb)
	{
		// This is an exact class comparison, so only HEntityIcon itself is skipped, not its
		// subclasses.
		if(pEntity.getClass()==HEntityIcon.class)return;
		sb.append("    AENTITY ");
		sb.append(pEntity.getTypeAsString());
		sb.append(" ");
		sb.append(pEntity.getName());
		sb.append(" (\n");	
		String szDescription = pEntity.getDescription();
		if(szDescription!=null&&szDescription.length()>0)
		{
			sb.append("      ");
			sb.append("DESCRIPTION ");
			sb.append("(\"");sb.append(pEntity.getDescription());sb.append("\")\n");
		}
		// The ATTRIB block is written only if at least one port is a meta port.
		boolean bHasAttributes=false;
		int nPortCount=pEntity.getPortList().size();
		for(int n=0;n<nPortCount;n++)
		{
			HPort pPort = pEntity.getPort(n); 
			if(pPort.isMetaPort())
				bHasAttributes=true;
		}
		if(bHasAttributes)
		{	
			sb.append("      ");
			sb.append("ATTRIB (\n");
			for(int n=0;n<nPortCount;n++)
			{
				HPort pPort = pEntity.getPort(n); 
				if(pPort.isMetaPort())
				{
					sb.append("        ");
					sb.append("XPORT(");
					sb.append(pPort.getName());sb.append(", ");
					// Here the XPORT form is name then port array, the reverse of the order used
					// in PORTS.
					sb.append(pPort.getPortArray());sb.append(")\n");
				}
			}
			sb.append("      ");
			sb.append(")\n");
		}
		sb.append("    );\n");
	}
	/**
	 * Writes a CLink to the stringbuilder in EDL format
	 * @param pLink The link to write
	 * @param sb the stringbuilder to write to
	 */
	protected void writeCLink(HLink pLink,StringBuilder sb)
	{
		HPort pSourcePort=pLink.getSourcePort();
		HPort pDestinationPort=pLink.getDestinationPort();
		String szSourceEntity=pLink.getSrcEntityType();
		String szDestinationEntity=pLink.getDestEntityType();
		// The name has the form SrcType.srcEntity[srcPort]->DestType.destEntity[destPort]. A
		// missing port puts "null" in both the entity and port places on that side.
		String szLinkName=""+szSourceEntity+"."+((pSourcePort!=null)?pSourcePort.getEntity().toString():"null")
			+"["+((pSourcePort!=null)?pSourcePort.toString():"null")+"]"
			+"->"+szDestinationEntity+"."+((pDestinationPort!=null)?pDestinationPort.getEntity().toString():"null")
			+"["+((pDestinationPort!=null)?pDestinationPort.toString():"null")+"]";
		sb.append("    CLINK(");
		sb.append(szLinkName);
		sb.append(",");
		sb.append(pLink.getThickness());
		sb.append(");\n");
	}
	/**
	 * Writes the projects structure to the stringbuilder in EDL format
	 * @param sb the stringbuilder to write to
	 */
	protected void writeStructure(StringBuilder sb)
	{
		sb.append("  STRUCTURE (\n");
		// All entity instances are written before any link.
		HEntityTree et=m_pProject.getEntityTree();
		ArrayList<HEntity> alEntities = et.getEntities();
		for(HEntity e : alEntities)
			writeAEntity(e,sb);
		ArrayList<HLink> alLink = et.getLinks().getLinks();
		for(HLink l : alLink)
			writeCLink(l,sb);
		sb.append("  )\n");
	}
}
